/*
 * Four marking modes, DEF, RECALL, BACK and CLASS, with no attached values.
 */
package com.jalrenex.marking.emuns

enum class MarkingMode { DEF, RECALL, BACK, CLASS }

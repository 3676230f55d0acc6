/*
 * Four marking modes as plain constants with no id or label attached.
 */
package com.jalrenex.marking.emuns.marking

enum class MarkingMode {
    DEF,
    RECALL,
    BACK,
    CLASS
}

/*
 * Four routing cases as an enum; ordinals follow declaration order, zero to three.
 */
package com.jalrenex.paper.enums

enum class ResourceLibRouter { SYS_PAPER, SCHOOL_PAPER, SYS_QUESTION, SCHOOL_QUESTION }

/*
 * Four integer mode constants, zero through three, fixed at compile time.
 */
package com.jalrenex.paper.enums

object PaperLibMode{
    const val MODE_PAPER = 0
    const val MODE_PAPER_SCHOOL = 1
    const val MODE_QU = 2
    const val MODE_QU_SCHOOL = 3
}

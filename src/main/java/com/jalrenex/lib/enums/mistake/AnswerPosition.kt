/*
 * Fixed answer placements for mistake output, each with a numeric id and a display label.
 */
package com.jalrenex.lib.enums.mistake

enum class AnswerPosition(val id: Int, val label: String) {
    QUESTION(1, "每道试题后面"),
    LAST(2, "最后");
}

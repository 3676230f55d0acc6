/*
 * Kinds of score-entry panel; ApproveScorePanelUtil picks one for each question.
 */
package com.jalrenex.homework.enums

enum class ApproveScorePanelType {
    OPTION,
    SCORE,
    JUDGE,
    RANGE,
    LEVEL
}

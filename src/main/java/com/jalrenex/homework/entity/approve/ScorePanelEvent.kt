/*
 * Holds int id constants for panel presets; the score and accuracy groups both use 1 and 0.
 */
package com.jalrenex.homework.entity.approve

object ScorePanelEvent {
    const val NULL = -999
    const val CUSTOM = -2

    //分数面板
    const val SCORE_FULL = 1 //满分
    const val SCORE_ZERO = 0 //零分
    const val HALF = -1 //非零正确
    //正确率面板
    const val ANSWER_CORRECT = 1
    const val ANSWER_WRONG = 0
}

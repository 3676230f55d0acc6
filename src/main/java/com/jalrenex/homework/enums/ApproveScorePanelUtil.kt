/*
 * Chooses a question's score-entry panel from its regionalStyle and selectType and from the
 * caller's scoreMode, where the first matching rule wins.
 */
package com.jalrenex.homework.enums

import com.jalrenex.homework.bean.approve.ApproveQuestionData

object ApproveScorePanelUtil {
    fun parse(scoreMode: Int, item: ApproveQuestionData): ApproveScorePanelType {
        // regionalStyle 6 gives RANGE before selectType is read, so it overrides OPTION too.
        if (item.regionalStyle == 6) return ApproveScorePanelType.RANGE
        return when {
            item.selectType == null || item.selectType == 1 || item.selectType == 3 -> ApproveScorePanelType.OPTION
            // selectType 6 with scoreMode 1 misses LEVEL and gets SCORE.
            item.selectType == 6 && scoreMode == 0 -> ApproveScorePanelType.LEVEL
            scoreMode == 0 -> ApproveScorePanelType.JUDGE
            scoreMode == 1 -> ApproveScorePanelType.SCORE
            else -> ApproveScorePanelType.JUDGE
        }
    }
}

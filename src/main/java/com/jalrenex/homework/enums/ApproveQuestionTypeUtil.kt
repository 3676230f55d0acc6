/*
 * Maps a question's selectType and regionalStyle codes to an ApproveQuestionType, where the first
 * matching rule wins.
 */
package com.jalrenex.homework.enums

object ApproveQuestionTypeUtil {
    fun parse(selectType: Int?, regionalStyle: Int?): ApproveQuestionType {
        return when {
            // selectType 6 is checked first, so it gives COMPOSITE even when regionalStyle is also
            // 6.
            selectType == 6 -> ApproveQuestionType.COMPOSITE
            regionalStyle == 6 -> ApproveQuestionType.MARK
            selectType == null || selectType == 1 || selectType == 3 -> ApproveQuestionType.OBJECTIVE
            selectType == 2 -> ApproveQuestionType.BLANK
            else -> ApproveQuestionType.SUBJECTIVE
        }
    }
}

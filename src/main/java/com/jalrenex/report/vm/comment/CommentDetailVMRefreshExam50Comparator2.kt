/*
 * Orders PaperCommentStu records by score from highest to lowest, treating a null score as 0.0.
 */
package com.jalrenex.report.vm.comment

import com.jalrenex.report.bean.PaperCommentStu

import kotlin.comparisons.compareValues

class CommentDetailVMRefreshExam50Comparator2 : Comparator<PaperCommentStu> {
    override fun compare(o1: PaperCommentStu, o2: PaperCommentStu) =
        compareValues(o2.score ?: 0.0, o1.score ?: 0.0)
}

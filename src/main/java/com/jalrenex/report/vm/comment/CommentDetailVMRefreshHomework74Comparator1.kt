/*
 * Orders HomeworkCommentStudent records by actualScore in descending order by swapping the
 * operands; a null actualScore is compared as 0.0.
 */
package com.jalrenex.report.vm.comment

import com.jalrenex.report.bean.HomeworkCommentStudent

import kotlin.comparisons.compareValues

class CommentDetailVMRefreshHomework74Comparator1 : Comparator<HomeworkCommentStudent> {
    override fun compare(o1: HomeworkCommentStudent, o2: HomeworkCommentStudent) =
        compareValues(
            o2.actualScore ?: 0.0,
            o1.actualScore ?: 0.0
        )
}

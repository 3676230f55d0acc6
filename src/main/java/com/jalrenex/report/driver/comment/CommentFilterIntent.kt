/*
 * Defines the events the comment filter screen can receive: two setup variants that carry exam
 * details, and a filter item selection.
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class CommentFilterIntent {
    data class InitStat(
        val mode: Int,
        val statID: Int,
        val examID: Int,
        val examName: String,
        val grade: String,
        val time: String
    ) : CommentFilterIntent()

    /**
     * Carries the same fields as InitStat, except statID.
     */
    data class InitTemp(
        val mode: Int,
        val examID: Int,
        val examName: String,
        val grade: String,
        val time: String
    ) : CommentFilterIntent()

    data class SelectFilterItem(val item: FilterItemEntityV2?) : CommentFilterIntent()
}

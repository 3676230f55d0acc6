/*
 * Closed set of two actions: Init carries the option, objective flag and report bean, and
 * SelectedStu picks a student by ID.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean

sealed class ReportCommentStuIntent {
    /** 初始化。*/
    data class Init(
        val vosItem: String,
        val isObjective: Boolean,
        val bean: ReportCommentBean
    ) : ReportCommentStuIntent()

    /** 选择学生。*/
    data class SelectedStu(val stuID: Int) : ReportCommentStuIntent()

}

/*
 * Extends BaseData and carries a nullable HomeworkCommentAnswerData as its data field.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkCommentAnswerBean(
    val data: HomeworkCommentAnswerData?
):BaseData()

/*
 * Extends BaseData and carries a nullable HomeworkCommentData as its data field.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkCommentBean(
    val data: HomeworkCommentData?
):BaseData()

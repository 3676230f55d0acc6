/*
 * Response bean that adds a nullable CommentMistakeReasonData payload to BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class CommentMistakeReasonBean(
    val data: CommentMistakeReasonData?
) : BaseData()

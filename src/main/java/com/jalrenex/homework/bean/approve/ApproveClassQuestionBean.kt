/*
 * Wraps a nullable list of ApproveClassQuestionData entries, extending BaseData.
 */
package com.jalrenex.homework.bean.approve

import com.jalrenex.lib.bean.BaseData

data class ApproveClassQuestionBean(
        val data: List<ApproveClassQuestionData>?
) : BaseData()

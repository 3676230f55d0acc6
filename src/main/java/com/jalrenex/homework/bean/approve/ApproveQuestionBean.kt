/*
 * Wraps a nullable list of ApproveQuestionData entries on top of BaseData.
 */
package com.jalrenex.homework.bean.approve

import com.jalrenex.lib.bean.BaseData

data class ApproveQuestionBean(
        val data: List<ApproveQuestionData>?
) : BaseData()

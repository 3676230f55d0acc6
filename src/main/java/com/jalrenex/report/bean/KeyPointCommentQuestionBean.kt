/*
 * Carries a nullable list of strings as the data payload of a BaseData subclass.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class KeyPointCommentQuestionBean(
    val data: List<String>?
) : BaseData()

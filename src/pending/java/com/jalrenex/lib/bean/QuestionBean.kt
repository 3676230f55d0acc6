package com.jalrenex.lib.bean

import com.jalrenex.lib.bean.resources.QuestionData

/**
 * Wrapper for one question's answer; data stays null on the error beans built by
 * ApiResourceManagerV2.
 */
data class QuestionBean(
    val data: QuestionData?,
) : BaseData()

package com.jalrenex.lib.bean

/**
 * Wrapper for one question's answer; data stays null on the error beans built by
 * ApiResourceManagerV2.
 */
data class QuestionBean(
    val data: QuestionData?,
) : BaseData()

/*
 * Immutable question record whose review fields default to unanswered: isAgree null, no reasons,
 * no reason text and zero height.
 */
package com.jalrenex.audit.entity

import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * As a data class, copy() can set the review fields and questionHeightPx while keeping the
 * identity fields.
 */
data class AuditQuestionEntity (
    val id: Int,
    val answerQuestionID: Int,
    val questionNum: String,
    val questionCategory: String,
    val questionType: String,
    val questionDiv: String,

    val isAgree: Boolean? = null,
    val reason: List<FilterItemEntityV2> = emptyList(),
    val reasonContent: String = "",

    val questionHeightPx: Int = 0
)

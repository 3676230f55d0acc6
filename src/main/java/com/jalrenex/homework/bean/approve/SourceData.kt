/*
 * Carries nullable ids, level, type and four question-number strings; data-class equality compares
 * every one of these fields.
 */
package com.jalrenex.homework.bean.approve

data class SourceData(
    val ids: String?,
    val levelId: Int?,
    val questionNum: String?,
    val questionNum1: String?,
    val questionNum2: String?,
    val questionNum3: String?,
    val type: Int?,
    val uuid: String?,
    val webId: String?
)

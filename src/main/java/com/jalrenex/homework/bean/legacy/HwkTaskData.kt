/*
 * Carries a list of HwkListItem records plus count and flag fields; every field is nullable, so
 * each read needs a null check.
 */
package com.jalrenex.homework.bean.legacy

data class HwkTaskData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<HwkListItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)

package com.jalrenex.lib.bean.resources

/**
 * 错题本-错题Bean
 */
data class MistakeBucketData(
    val examDate: String?,
    val examPaperId: Int?,
    val id: Int?,
    val planId: Int?,
    val question: String?,
    val questionId: Int?,
    val source: String?,
    val scoreRateStudent: Double?,
    val sourceType: Int?
)

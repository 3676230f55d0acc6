/*
 * Immutable per-question value with an objective flag and three rate strings.
 */
package com.jalrenex.homework.entity.approve

import kotlin.random.Random

/**
 * The default id is random in 1..9998, as in ClassEntity.
 */
data class ClassQuestionEntity(
    val id: Int = Random.nextInt(1, 9999),
    val questionNum: String,
    val sheetDetailID: Int,
    val isObjective: Boolean,
    val scoreRate: String,
    val aiRate: String,
    val verifyRate: String
)

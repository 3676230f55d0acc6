/*
 * Training question record; each instance built without an explicit uid draws a fresh random Int.
 */
package com.jalrenex.report.entity

import kotlin.random.Random

data class TrainingQuestionEntity(
    val uid: Int = Random.nextInt(),
    val questionNumber: String,
    val questionID: Int,
    val questionDiv: String,
)

/*
 * Pairs a nullable answer text with its nullable number string.
 */
package com.jalrenex.homework.bean.approve

data class ObjectiveAnswerGroup(
    val answerText: String?,
    val number: String?
)

package com.jalrenex.lib.entity

import kotlin.random.Random

/**
 * 问题的分层
 */
data class QuestionEntity(
    val uid: Int = Random.nextInt(),
    val title: String = "",
    val desc: String? = null,
    val questionID: Int = -1,
    val div: String = "",
    val webHeight: Int = -1,
    val isCorrect: Boolean = false,
    val source: String = "",
    val value: Any? = null
)

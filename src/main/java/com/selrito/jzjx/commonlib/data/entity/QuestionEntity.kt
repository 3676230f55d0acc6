/*
 * Question data class whose fields default to -1, empty strings, false and null. Each instance
 * gets a random uid, so default-built copies rarely compare equal.
 */
package com.selrito.jzjx.commonlib.data.entity

import kotlin.random.Random

data class QuestionEntity(
    val uid: Int = Random.nextInt(),
    val title: String = "",
    val desc: String = "",
    val quID: Int = -1,
    val div: String = "",
    val webHeight: Int = -1,
    val isCorrect: Boolean = false,
    val source: String = "",
    val value: Any? = null,
)

package com.selrito.jzjx.commonlib.data.entity

import kotlin.random.Random

/**
 * 题目通用属性字段
 * （1）题目ID
 * （2）标题、描述
 * （3）结构
 * （4）数据来源
 * （5）是否正确
 * （6）附带的数据
 */
data class QuEntity(
    val uid: Int = Random.nextInt(),
    val title: String = "",
    val desc: String = "",
    val quID: Int = -1,
    val div: String = "",
    val webHeight: Int = -1,
    val isCorrect: Boolean = false,
    val source: String = "",
    val value: Any? = null
)

package com.jalrenex.homework.entity.legacy

/**
 * 任务实体
 */
data class HwkTaskEntity(
    val id: Int,
    val type: Int,
    val typeName: String,
    val title: String,
    val desc: String,
    val status: Int
)

package com.selrito.jzjx.commonlib.drive.quality

/**
 * 学生信息实体
 */
data class QualityStuEntity(
    val isStat: Boolean,
    val id: Int,
    val head: String?,
    val name: String,
    val clsNumber: String,
    val isFinish: Boolean,
    val score: Double?
)

package com.selrito.jzjx.commonlib.drive.mark

/**
 * 兼容旧版结构的绑定实体。
 */
data class LegacyBindEntity(
    val questionNum: String,
    val subQuestionNum: String,
    val name: String = "",
    val stuScore: Double? = null
)

package com.selrito.jzjx.commonlib.data.local.paper

/**
 * PaperLibOp
 * 试卷库操作
 * @property id Int
 * @property name String
 * @property desc String
 * @constructor
 */
data class PaperLibOp(
    val id: Int,
    val name: String,
    val desc: String
)

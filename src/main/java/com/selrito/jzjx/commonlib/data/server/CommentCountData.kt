package com.selrito.jzjx.commonlib.data.server

/**
 * 评论统计数据
 */
data class CommentCountData(
    val count_high: Int,
    val count_low: Int,
    val count_medium: Int,
    val count_total: String
)

package com.selrito.jzjx.commonlib.drive.mark

/**
 * @param score 分数
 * @param isSelected 分数是否被选中
 * */
data class LegacyCommonScore(
    val score: Double,
    val isSelected: Boolean
)

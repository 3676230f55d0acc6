package com.selrito.jzjx.commonlib.data.local

/**
 * 描述: 分数项
 */
data class LocalPracticeScoreStyleData(val score: Double, val scoreTxt: String, var isSelect: Boolean)

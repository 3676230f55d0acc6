package com.selrito.jzjx.commonlib.data.server

/**
 * 练习分析图片数据
 */
data class PracticeAnalyImgData(
    val data: String
) : BaseData()

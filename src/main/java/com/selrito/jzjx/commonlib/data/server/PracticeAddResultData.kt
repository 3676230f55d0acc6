package com.selrito.jzjx.commonlib.data.server

/**
 * 练习添加结果数据
 */
data class PracticeAddResultData(
    val data: PracticeAddResultDataObj
) : BaseData()

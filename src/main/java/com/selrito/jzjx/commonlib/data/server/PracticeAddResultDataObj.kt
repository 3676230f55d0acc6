package com.selrito.jzjx.commonlib.data.server

/**
 * 练习添加结果数据对象
 */
data class PracticeAddResultDataObj(
    val id : Int
)

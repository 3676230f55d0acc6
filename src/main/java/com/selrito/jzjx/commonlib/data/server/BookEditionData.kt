package com.selrito.jzjx.commonlib.data.server

/**
 * 教材版本列表
 */
data class BookEditionData(val data: List<BookEditionDataObj>): BaseData()

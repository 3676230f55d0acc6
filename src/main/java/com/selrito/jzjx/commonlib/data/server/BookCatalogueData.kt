package com.selrito.jzjx.commonlib.data.server

/**
 * 教材目录获取
 */
data class BookCatalogueData(
    val data: BookCatalogueDataObj
) : BaseData()

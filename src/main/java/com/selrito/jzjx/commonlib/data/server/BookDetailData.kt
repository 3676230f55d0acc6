/*
 * Wraps the book detail payload in its data property and extends BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

data class BookDetailData(
    val data: BookDetailDataObj) : BaseData()

package com.selrito.jzjx.commonlib.data.server.hwk

/**
 * 作业数据详细
 **/
data class NewHwkPageData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<NewHwkPageRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)

package com.selrito.jzjx.commonlib.data.server.hwk

/**
 * 假日作业 data
 **/
data class VacationHwkData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<VacationHwkRecord>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)

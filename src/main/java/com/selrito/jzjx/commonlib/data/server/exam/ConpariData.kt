package com.selrito.jzjx.commonlib.data.server.exam

import com.android.tools.r8.RecordTag

/**
 * Paging fields are all nullable; records is typed as RecordTag, so element contents cannot be
 * read through this type.
 */
data class ConpariData(
    val countId: Any?,
    val current: Int?,
    val hitCount: Boolean?,
    val maxLimit: Any?,
    val optimizeCountSql: Boolean?,
    val orders: List<Any?>?,
    val pages: Int?,
    val records: List<RecordTag>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)

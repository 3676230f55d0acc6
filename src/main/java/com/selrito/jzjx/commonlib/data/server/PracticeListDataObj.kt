/*
 * Same paging shape as PracticeAnalysDetailDataObj, but records holds PracticeListDataRecord
 * entries; fields typed Any accept any value.
 */
package com.selrito.jzjx.commonlib.data.server

data class PracticeListDataObj(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<PracticeListDataRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

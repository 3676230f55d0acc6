/*
 * Carries only a list of LiveClsSearchResultClassDataRecord entries, without the paging counters
 * that LiveClsMineData has.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsSearchResultClassDataObj(
    val records: List<LiveClsSearchResultClassDataRecord>,
)

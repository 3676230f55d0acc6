/*
 * One page of HwkListItem records, with current page, size, total and page count; records may be
 * null.
 */
package com.jalrenex.lib.bean.qa

data class HwkListData(
    var countId: Any,
    var current: Int,
    var hitCount: Boolean,
    var maxLimit: Any,
    var optimizeCountSql: Boolean,
    var orders: List<Any>,
    var pages: Int,
    var records: List<HwkListItem>?,
    var searchCount: Boolean,
    var size: Int,
    var total: Int
)

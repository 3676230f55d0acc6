/*
 * Groups a nullable list of PaperListItem records with the counters current, pages, size and
 * total, all mutable vars.
 */
package com.jalrenex.lib.bean.resources

data class PaperListData(
    var countId: Any,
    var current: Int,
    var hitCount: Boolean,
    var maxLimit: Any,
    var optimizeCountSql: Boolean,
    var orders: List<Any>,
    var pages: Int,
    var records: List<PaperListItem>?,
    var searchCount: Boolean,
    var size: Int,
    var total: Int
)

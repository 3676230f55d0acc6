/*
 * Holds one page of ad records together with its current, pages, size and total counts; both the
 * records list and each of its entries may be null.
 */
package com.jalrenex.lib.bean.cms

data class ADData(
        val countId: Any,
        val current: Int,
        val hitCount: Boolean,
        val maxLimit: Any,
        val optimizeCountSql: Boolean,
        val orders: List<Any?>,
        val pages: Int,
        val records: List<ADItem?>?,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
)

/*
 * Paged list of InvestigationRecord entries, with current, pages, size and total fields and two
 * flags.
 */
package com.selrito.jzjx.commonlib.data.server

data class QuInvestigationData(
        val current:Int,
        val hitCount:Boolean,
        val pages:Int,
        val records:List<InvestigationRecord>,
        val searchCount:Boolean,
        val size:Int,
        val total:Int
)

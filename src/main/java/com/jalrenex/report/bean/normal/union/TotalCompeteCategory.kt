/*
 * Data holder for a named category's proportion, rank and total, all nullable.
 */
package com.jalrenex.report.bean.normal.union

data class TotalCompeteCategory(
    val name:String? = null,
    val proportion:Double? = null,
    val rank:Int? = null,
    val total:Int? = null
)

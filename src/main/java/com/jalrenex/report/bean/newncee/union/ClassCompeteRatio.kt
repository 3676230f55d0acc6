/*
 * Holds a named bucket's nullable counts, each paired with its Ori variant.
 */
package com.jalrenex.report.bean.newncee.union

data class ClassCompeteRatio(
    val name: String?,
    val rank: Int?,//排名人数
    val rankOri: Int?,//排名人数(原始图)
    val total: Int?,//分数人数
    val totalOri: Int?//分数人数（原始图）
)

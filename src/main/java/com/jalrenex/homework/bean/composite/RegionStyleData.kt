/*
 * Carries four nullable Int fields for each entry, so callers must handle null for each.
 */
package com.jalrenex.homework.bean.composite

data class RegionStyleData(
    val aiMarkType: Int?,
    val ifHasCompositionAIXiaowen: Int?,
    val regionalStyle: Int?,
    val subjectId: Int?
)

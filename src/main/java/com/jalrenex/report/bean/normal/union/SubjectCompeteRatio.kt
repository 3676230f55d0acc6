/*
 * Pairs a name with a proportion, and either one may be null.
 */
package com.jalrenex.report.bean.normal.union

data class SubjectCompeteRatio(
    val name: String?,
    val proportion: Double?,
)

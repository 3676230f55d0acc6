/*
 * Pairs a nullable name with a nullable Double value, used as list elements.
 */
package com.jalrenex.report.bean.normal.union

data class UnionTopInfoDim(
    val name: String?,
    val value: Double?
)

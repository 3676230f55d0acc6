/*
 * Holds one named ratio entry: a count and its percentage as text.
 */
package com.jalrenex.report.bean.newncee.school

data class CombinationGeneralUnionRatio(
    val name: String?,
    val number: Int?,
    val percentage: String?
)

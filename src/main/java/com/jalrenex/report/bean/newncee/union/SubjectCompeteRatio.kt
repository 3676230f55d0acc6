/*
 * A name paired with a proportion, with no rank or total, unlike CombinationCompeteRatio.
 */
package com.jalrenex.report.bean.newncee.union

data class SubjectCompeteRatio(
    val name: String?,
    val proportion: Double?
)

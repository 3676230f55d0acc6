/*
 * Holds one ratio's class count, its class, school and contrast proportions, and a rank, all
 * nullable.
 */
package com.jalrenex.report.bean.newncee.school

data class CombinationRatio(
    val numberClass: Int?,
    val proportionClass: Double?,
    val proportionContrast: Double?,
    val proportionRank: Int?,
    val proportionSchool: Double?,
    val ratioId: Int?,
    val ratioName: String?
)

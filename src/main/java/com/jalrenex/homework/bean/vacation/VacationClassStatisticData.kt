/*
 * Holds one statistic row; every field is nullable, so readers need defaults.
 */
package com.jalrenex.homework.bean.vacation

data class VacationClassStatisticData(
    val classNum: String?,
    val correctRate: Double?,
    val finishedCount: Int?,
    val isGrade: Int?,
    val rate: Double?,
    val studentCount: Int?
)

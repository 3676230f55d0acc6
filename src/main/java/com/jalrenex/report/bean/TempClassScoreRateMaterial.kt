/*
 * Holds one nullable-field entry of the materialGroup list in TempClassScoreRateData.
 */
package com.jalrenex.report.bean

data class TempClassScoreRateMaterial(
    val isObjective: Int?,
    val questionOrder: String?,
    val statClassId: Int?,
    val statSchoolId: Int?
)

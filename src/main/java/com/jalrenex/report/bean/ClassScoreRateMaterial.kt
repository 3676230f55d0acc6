/*
 * Holds one entry of ClassScoreRateData.materialGroup, with every field nullable.
 */
package com.jalrenex.report.bean

data class ClassScoreRateMaterial(
    val isObjective:Int?,
    val questionOrder:String?,
    val statClassId:Int?,
    val statSchoolId:Int?,

)

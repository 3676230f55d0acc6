/*
 * Serializable group key for class score rate data, tagged by school and class ids.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportSubjectClsScoreRateMaterialGroup(
    // 是客观题(0是)
    val isObjective: Int,
    // 章节名称
    val questionOrder: String,
    val statClassId: Int,
    val statSchoolId: Int
):Serializable

/*
 * Holds one distribution bucket: its count, proportion, ratio id and name, and its students, all
 * nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportStuLevelDistDataV2(
    val number: Int?,
    val proportion: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val studentList: List<ReportStuLevelDistStuV2>?
): Serializable

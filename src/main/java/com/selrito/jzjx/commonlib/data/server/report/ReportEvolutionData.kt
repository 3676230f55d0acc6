/*
 * Pairs a nullable hasExtend integer with a nullable list of per-student entries.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportEvolutionData(
    val hasExtend:Int?,
    val studentVOs:List<ReportEvolutionStu>?,
)

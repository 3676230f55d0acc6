/*
 * Holds one student's name and its list of question-order strings; both may be null.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportEvolutionStu(
    val name: String?,
    val questionOrders: List<String>?,
)

/*
 * Links a student name to a list of question order strings; both may be null.
 */
package com.jalrenex.report.bean

data class EvolutionAreaStu(
    val name: String?,
    val questionOrders: List<String>?
)

/*
 * Carries a nullable integer hasExtend value and a nullable list of EvolutionAreaStu entries.
 */
package com.jalrenex.report.bean

data class EvolutionAreaData(
    val hasExtend: Int?,
    val studentVOs: List<EvolutionAreaStu>?
)

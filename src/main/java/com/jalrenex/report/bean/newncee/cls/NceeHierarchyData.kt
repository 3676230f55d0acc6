/*
 * Holds the hierarchy payload (class number, level groups, subject category, summary), with every
 * field nullable.
 */
package com.jalrenex.report.bean.newncee.cls

data class NceeHierarchyData(
    val classNum: String?,
    val levelGroups: List<NceeHierarchyLevelGroup>?,
    val subjectCategory: Int?,
    val summary: NceeHierarchySummary?
)

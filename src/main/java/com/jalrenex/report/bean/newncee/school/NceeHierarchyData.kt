package com.jalrenex.report.bean.newncee.school

/**
 * 新高考 - 班级层次分析
 */
data class NceeHierarchyData(
    val classRows: List<NceeHierarchyClassRow>?,
    val subjectCategory: Int?,
    val summary: NceeHierarchySummary?
)

/*
 * Holds a student score, current and next level names and types, and a list of level scales.
 */
package com.jalrenex.report.bean.normal.stu

/**
 * Every field is nullable, so readers must null-check each one.
 */
data class StuNceeHierarchyData(
    val currentLevelName: String?,
    val currentLevelType: Int?,
    val diffScore: Double?,
    val hasLevel: Boolean?,
    val nextLevelName: String?,
    val nextLevelType: Int?,
    val scales: List<StuNceeHierarchyScale>?,
    val studentScore: Double?,
    val subjectCategory: Int?,
)

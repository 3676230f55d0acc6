/*
 * One level group: name, type code, student count and student names, each of which may be null.
 */
package com.jalrenex.report.bean.newncee.cls

data class NceeHierarchyLevelGroup(
    val levelName: String?,
    val levelType: Int?,
    val studentCount: Int?,
    val studentNames: List<String>?
)

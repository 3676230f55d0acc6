/*
 * Holds one subject's statistics settings in a data class whose properties are all nullable, so
 * every reader must handle null for each value.
 */
package com.jalrenex.report.bean

/**
 * Properties typed Any?, such as delFlag, description, topSection and updateTime, carry no static
 * type, so callers must check the runtime type before use.
 */
data class StatSubject(
        val createTime: String?,
        val criticalInterval: Int?,
        val delFlag: Any?,
        val description: Any?,
        val descriptions: Any?,
        val hasLevelSegment: Any?,
        val id: Int?,
        val isAllSubjectRatio: Int?,
        val isAp: Int?,
        val isElective: Int?,
        val levelSegmentNames: String?,
        val levelSegmentValues: String?,
        val name: String?,
        val paperId: Int?,
        val score: Double?,
        val scoreOri: Double?,
        val scoreOrigin: Double?,
        val segmentGap: Double?,
        val segmentMaximum: Double?,
        val segmentMinimum: Double?,
        val splitFromId: Int?,
        val splitFromSubjectName: Any?,
        val statId: Int?,
        val subjectId: Int?,
        val topSection: Any?,
        val type: Int?,
        val updateTime: Any?
)

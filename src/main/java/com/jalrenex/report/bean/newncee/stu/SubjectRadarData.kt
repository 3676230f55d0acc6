/*
 * Pairs a nullable list of SubjectRadarScore with a nullable integer type.
 */
package com.jalrenex.report.bean.newncee.stu

data class SubjectRadarData(
        val subjectScoreList: List<SubjectRadarScore>?,
        val type: Int?)

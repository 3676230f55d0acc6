/*
 * Holds one subject's school-level combination score summary: full-mark-converted average, raw
 * average, highest and lowest raw scores, and its ratio entries, all nullable.
 */
package com.jalrenex.report.bean.newncee.school

data class CombinationScoreGeneralData(
    /**
     * 满分转标后，平均分
     */
    val avgSchoolScore: Double?,
    /**
     * 原始分，平均分
     */
    val avgSchoolScoreOri: Double?,
    /**
     * 原始分，最高分
     */
    val highSchoolScoreOri: Double?,
    /**
     * 原始分，最低分
     */
    val lowSchoolScoreOri: Double?,
    /**
     * Ratio数据
     */
    val ratioList: List<CombinationRatio>?,
    val subjectId: Int?,
    val subjectName: String?,
)

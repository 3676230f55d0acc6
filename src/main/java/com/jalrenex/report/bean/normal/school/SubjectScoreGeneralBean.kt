package com.jalrenex.report.bean.normal.school

import com.jalrenex.lib.bean.BaseData

/**
 *  @description :学科成绩概况
 */
data class SubjectScoreGeneralBean(
    val data: List<SubjectScoreGeneralData>?
):BaseData()

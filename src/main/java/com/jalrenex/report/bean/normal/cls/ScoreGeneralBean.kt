package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

/**
 * Description: 成绩概括
 *
 */
data class ScoreGeneralBean(
    val data: ScoreGeneralData?
): BaseData()

/*
 * Carries a nullable list of per-subject score rates and extends BaseData.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamSubjectScoreRateBean(
    val data: List<ExamSubjectScoreRateData>?
) : BaseData()

/*
 * Extends BaseData with a nullable list of per-question score details.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

data class QuestionScoreDetailBean(val data: List<QuestionScoreDetailData>?) : BaseData()

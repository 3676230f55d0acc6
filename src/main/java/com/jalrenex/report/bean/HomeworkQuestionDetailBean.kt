/*
 * Wraps nullable homework question detail data in the shared BaseData response type.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.bean.homework.HomeworkQuestionDetailData

data class HomeworkQuestionDetailBean(
  val data: HomeworkQuestionDetailData?
) : BaseData()

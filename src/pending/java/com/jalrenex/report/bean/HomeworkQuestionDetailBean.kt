package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class HomeworkQuestionDetailBean(
  val data: HomeworkQuestionDetailData?
) : BaseData()

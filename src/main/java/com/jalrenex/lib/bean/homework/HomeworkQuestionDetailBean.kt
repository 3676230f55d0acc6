/*
 * Response wrapper that adds nullable question-detail data to BaseData.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class HomeworkQuestionDetailBean(val data: HomeworkQuestionDetailData?) : BaseData()

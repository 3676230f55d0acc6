/*
 * Carries one optional StuCmtQuestionDetailData as the data of a BaseData response.
 */
package com.jalrenex.homework.bean.comment

import com.jalrenex.lib.bean.BaseData

data class StuCmtQuestionDetailBean(val data: StuCmtQuestionDetailData?) : BaseData()

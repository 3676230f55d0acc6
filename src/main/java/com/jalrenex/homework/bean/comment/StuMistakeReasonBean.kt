/*
 * Carries one optional StuMistakeReasonData as the data of a BaseData response.
 */
package com.jalrenex.homework.bean.comment

import com.jalrenex.lib.bean.BaseData

data class StuMistakeReasonBean(val data: StuMistakeReasonData?) : BaseData()

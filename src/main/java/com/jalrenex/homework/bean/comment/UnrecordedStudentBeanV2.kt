/*
 * Carries one optional UnrecordedStudentDataV2 as the data of a BaseData response.
 */
package com.jalrenex.homework.bean.comment

import com.jalrenex.lib.bean.BaseData

data class UnrecordedStudentBeanV2(val data: UnrecordedStudentDataV2?) : BaseData()

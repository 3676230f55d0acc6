/*
 * Response wrapper adding a nullable list of VacationRecordData rows to BaseData.
 */
package com.jalrenex.homework.bean.vacation

import com.jalrenex.lib.bean.BaseData

data class VacationRecordBean(
    val data: List<VacationRecordData>?
) : BaseData()

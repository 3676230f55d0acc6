/*
 * Response wrapper adding a nullable list of per-class statistic rows to BaseData.
 */
package com.jalrenex.homework.bean.vacation

import com.jalrenex.lib.bean.BaseData

data class VacationClassStatisticBean(
    val data: List<VacationClassStatisticData>?
) : BaseData()

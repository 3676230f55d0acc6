/*
 * Response wrapper adding a nullable list of content rows to BaseData.
 */
package com.jalrenex.homework.bean.vacation

import com.jalrenex.lib.bean.BaseData

data class VacationContentBean(
    val data: List<VacationContentData>?
) : BaseData()

/*
 * Extends BaseData and carries a nullable list of StuCompositeDetailData as its data payload.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class StuCompositeDetailBean(
    val data: List<StuCompositeDetailData>?
) : BaseData()

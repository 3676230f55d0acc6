/*
 * Extends BaseData with a nullable data payload, so readers must handle null.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkStuItemDetailBean(
    val data: HwkStuItemDetailData?
) : BaseData()

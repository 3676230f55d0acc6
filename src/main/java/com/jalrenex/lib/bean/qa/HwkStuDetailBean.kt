/*
 * Extends BaseData with a single non-null HwkStuDetailData payload.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkStuDetailBean(
    val data: HwkStuDetailData
) : BaseData()

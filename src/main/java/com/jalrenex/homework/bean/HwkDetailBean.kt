/*
 * Wraps homework detail data in a BaseData response; the data may be null.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class HwkDetailBean(
    val data: HwkDetailData?
) : BaseData()

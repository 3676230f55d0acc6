/*
 * Wraps one nullable MsgDetailData payload on top of BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class MsgDetailBean(
    val data: MsgDetailData?
) : BaseData()

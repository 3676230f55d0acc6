/*
 * Wraps an optional MsgCenterData as the data payload of a BaseData response.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class MsgCenterBean(
    val data: MsgCenterData?
) : BaseData()

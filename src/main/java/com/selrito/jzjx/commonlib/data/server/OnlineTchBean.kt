/*
 * Wraps one OnlineTchData page as data on top of BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class OnlineTchBean(val data : OnlineTchData) : BaseData()

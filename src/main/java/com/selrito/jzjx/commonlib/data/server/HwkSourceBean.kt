/*
 * Wraps a list of HwkSourceItem nodes, extending BaseData; the list itself may be null.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class HwkSourceBean(val data: List<HwkSourceItem>?) : BaseData()

/*
 * Wraps a list of MarkedQuItem as data in a BaseData object.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkedQuBean(var data: List<MarkedQuItem>) : BaseData()

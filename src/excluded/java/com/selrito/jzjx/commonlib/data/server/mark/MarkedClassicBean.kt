/*
 * Holds a mutable list of MarkedClassicItem entries as a BaseData payload.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkedClassicBean(var data: List<MarkedClassicItem>) : BaseData()

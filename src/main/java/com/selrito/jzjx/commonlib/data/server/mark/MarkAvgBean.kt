/*
 * Wraps one nullable Double as the data of a BaseData response.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkAvgBean(
    val `data`: Double?
) : BaseData()

/*
 * Adds one read-only MarkCountData payload to BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkCountBean(
    val data: MarkCountData
) : BaseData()

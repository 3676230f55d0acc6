/*
 * Pairs BaseData with an optional MarkTaskCountData payload, which may be null.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkTaskCountBean(
    val data:MarkTaskCountData?
):BaseData()

/*
 * Pairs BaseData with an optional MarkTaskData payload that callers must null-check.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkTaskBean(
    val data:MarkTaskData?
):BaseData()

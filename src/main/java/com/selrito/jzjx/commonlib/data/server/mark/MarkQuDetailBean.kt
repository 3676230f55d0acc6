/*
 * Pairs BaseData with a nullable list of MarkQuDetailItem entries.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkQuDetailBean(
    val data:List<MarkQuDetailItem>?
):BaseData()

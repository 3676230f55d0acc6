/*
 * Wraps a non-null MarkBackDataV2 page as the data of a BaseData response.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkBackBeanV2(
    val `data`: MarkBackDataV2
) : BaseData()

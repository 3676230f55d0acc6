/*
 * Wraps a nullable MarkedQuDataV2 payload in a BaseData subclass; callers must handle null data.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkedQuBeanV2(
    val data: MarkedQuDataV2?
) : BaseData()

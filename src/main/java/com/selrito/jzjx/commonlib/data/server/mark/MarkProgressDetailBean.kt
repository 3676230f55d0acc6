/*
 * Wraps a read-only, non-null list of MarkProgressDetailData as a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkProgressDetailBean(
    val data: List<MarkProgressDetailData>
) : BaseData()

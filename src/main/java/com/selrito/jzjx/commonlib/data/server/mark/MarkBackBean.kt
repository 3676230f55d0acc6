/*
 * Wraps a mutable, non-null list of MarkBackData records as a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkBackBean(
    var data: List<MarkBackData>
) : BaseData()

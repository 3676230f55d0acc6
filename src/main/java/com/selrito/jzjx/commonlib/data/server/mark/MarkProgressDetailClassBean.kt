/*
 * Wraps MarkProgressDetailClassData as a BaseData subclass; unlike the other wrappers, the list
 * itself may be null.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkProgressDetailClassBean(
        val data: List<MarkProgressDetailClassData>?
) : BaseData()

/*
 * Adds a mutable list of MarkOptionalBlankData entries to BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkOptionalBlankBean(
    var data: List<MarkOptionalBlankData>
) : BaseData()

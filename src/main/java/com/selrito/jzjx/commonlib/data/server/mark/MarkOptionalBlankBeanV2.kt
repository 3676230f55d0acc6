/*
 * Unlike MarkOptionalBlankBean, it carries one read-only MarkOptionalBlankDataV2 object, not a
 * list.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkOptionalBlankBeanV2(
    val data: MarkOptionalBlankDataV2
) : BaseData()

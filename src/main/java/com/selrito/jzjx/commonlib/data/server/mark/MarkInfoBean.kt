/*
 * Adds one read-only MarkInfoData payload to BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkInfoBean(
    val data: MarkInfoData
) : BaseData()

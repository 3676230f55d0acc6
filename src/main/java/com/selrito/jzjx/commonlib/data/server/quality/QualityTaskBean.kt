/*
 * Wraps a nullable list of quality task items on top of BaseData.
 */
package com.selrito.jzjx.commonlib.data.server.quality

import com.jalrenex.lib.bean.BaseData

data class QualityTaskBean(
    val data: List<QualityTaskItem>?
) : BaseData()

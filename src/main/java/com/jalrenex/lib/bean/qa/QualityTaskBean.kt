/*
 * Adds a nullable list of QualityTaskItem to BaseData, so a null list differs from an empty one.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityTaskBean(
    val data: List<QualityTaskItem>?
) : BaseData()

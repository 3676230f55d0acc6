/*
 * Wraps a non-null list of QualityDetailItem entries on top of BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityDetailBean(
    val data: List<QualityDetailItem>
) : BaseData()

/*
 * Extends BaseData with a nullable data list of ProgressRateData items.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressRateBean(
    val data: List<ProgressRateData>?
) : BaseData()

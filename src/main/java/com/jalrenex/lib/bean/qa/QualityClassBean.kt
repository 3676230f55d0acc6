/*
 * Carries a nullable list of strings as its data, on top of BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class QualityClassBean(
    val data: List<String>?
) : BaseData()

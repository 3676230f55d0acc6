/*
 * Wraps one page of school progress records as a nullable data field on BaseData.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressSchoolRateBean(
    val `data`: ProgressSchoolRateData?
) : BaseData()

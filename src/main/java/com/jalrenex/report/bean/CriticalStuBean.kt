/*
 * Extends BaseData and carries a nullable list of CriticalStuData in data.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class CriticalStuBean(
    val data: List<CriticalStuData>?
):BaseData()

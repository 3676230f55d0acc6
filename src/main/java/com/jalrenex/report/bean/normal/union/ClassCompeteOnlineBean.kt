/*
 * Wraps a nullable list of ClassCompeteOnlineData rows on top of BaseData.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class ClassCompeteOnlineBean(
    val data: List<ClassCompeteOnlineData>?
) : BaseData()

/*
 * Carries a nullable list of per-class ratio rows as a BaseData subclass.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class ClassCompeteRatioBean(
    val data: List<ClassCompeteRatioData>?
) : BaseData()

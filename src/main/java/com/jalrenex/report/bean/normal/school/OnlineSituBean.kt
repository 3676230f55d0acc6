/*
 * Wraps a nullable list of per-class online rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.normal.school

import com.jalrenex.lib.bean.BaseData

data class OnlineSituBean(
    val data: List<OnlineSituData>?
) : BaseData()

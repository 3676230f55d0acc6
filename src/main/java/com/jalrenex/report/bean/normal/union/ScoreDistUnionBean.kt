/*
 * Carries a nullable list of per-school score distributions as a BaseData subclass.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class ScoreDistUnionBean(
    val data: List<ScoreDistData>?
) : BaseData()

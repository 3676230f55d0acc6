/*
 * Carries a nullable list of per-class high-score rows as a BaseData subclass.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class HighScoreMassBean(
    val data: List<HighScoreMassData>?
) : BaseData()

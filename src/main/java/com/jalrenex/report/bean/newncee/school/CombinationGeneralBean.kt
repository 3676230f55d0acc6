/*
 * Wraps a nullable list of score records in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class CombinationGeneralBean(
    val data: List<CombinationScoreGeneralData>?
) : BaseData()

/*
 * Response wrapper extending BaseData whose data is a nullable list of CombinationScoreGeneralData
 * entries.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class CombinationScoreGeneralBean(
  val data: List<CombinationScoreGeneralData>?
) : BaseData()

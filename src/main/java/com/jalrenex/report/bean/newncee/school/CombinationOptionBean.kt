/*
 * Response wrapper extending BaseData whose data is a nullable list of combination options.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class CombinationOptionBean(
  val data: List<CombinationOptionData>?
) : BaseData()

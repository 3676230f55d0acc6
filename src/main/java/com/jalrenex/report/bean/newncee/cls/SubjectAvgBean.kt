/*
 * Response wrapper extending BaseData whose data is a nullable list of SubjectAvgData rows.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class SubjectAvgBean(
  val data: List<SubjectAvgData>?
) : BaseData()

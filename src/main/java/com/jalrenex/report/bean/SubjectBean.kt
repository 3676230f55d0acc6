/*
 * Wraps a nullable list of ReportSubjectData on top of BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class SubjectBean(val data: List<ReportSubjectData>?) : BaseData()

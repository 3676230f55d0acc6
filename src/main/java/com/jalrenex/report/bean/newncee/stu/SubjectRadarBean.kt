/*
 * Wraps a nullable list of SubjectRadarData in a BaseData response object.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

data class SubjectRadarBean (val data : List<SubjectRadarData>?) : BaseData()

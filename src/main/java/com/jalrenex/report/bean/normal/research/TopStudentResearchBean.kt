/*
 * Wraps a nullable list of TopStudentResearchData as a BaseData response.
 */
package com.jalrenex.report.bean.normal.research

import com.jalrenex.lib.bean.BaseData

data class TopStudentResearchBean(val data: List<TopStudentResearchData>?) : BaseData()

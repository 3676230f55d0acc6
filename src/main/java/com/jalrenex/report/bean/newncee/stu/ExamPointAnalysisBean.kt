/*
 * Wraps a nullable list of per-knowledge-point exam results in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

data class ExamPointAnalysisBean(val data: List<ExamPointAnalysisData>?) : BaseData()

/*
 * Wraps a nullable list of knowledge-point analysis rows as a serializable BaseData response, so
 * callers must handle a null list.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData
import java.io.Serializable

data class ReportKnowledgeAnalysisBean(var data: List<ReportKnowledgeAnalysisData>?) : BaseData(), Serializable

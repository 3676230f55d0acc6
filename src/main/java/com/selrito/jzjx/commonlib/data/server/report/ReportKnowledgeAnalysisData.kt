/*
 * Holds one knowledge point's id, name, score rate and score contrast, all non-nullable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportKnowledgeAnalysisData(
    var knowledgeId:String,
    var knowledgeName:String,
    var scoreContrast:Double,
    var scoreRate:Double): Serializable

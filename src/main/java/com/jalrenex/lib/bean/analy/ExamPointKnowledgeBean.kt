/*
 * Pairs a nullable ExamPointKnowledgeData payload with the members inherited from BaseData.
 */
package com.jalrenex.lib.bean.analy

import com.jalrenex.lib.bean.BaseData

data class ExamPointKnowledgeBean(
    val data: ExamPointKnowledgeData?,
) : BaseData()

/*
 * Wraps a nullable list of TrainingQuestionData on top of BaseData.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class TrainingQuestionBean(
    val data: List<TrainingQuestionData>?
):BaseData()

/*
 * Wraps a nullable TrainingQuestionData payload in a BaseData response object.
 */
package com.jalrenex.report.bean.newncee.stu

import com.jalrenex.lib.bean.BaseData

data class TrainingQuestionBean (val data: TrainingQuestionData?) : BaseData()

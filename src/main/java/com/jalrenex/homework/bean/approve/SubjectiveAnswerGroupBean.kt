/*
 * Carries an optional list of SubjectiveAnswerGroupData as the data of a BaseData response.
 */
package com.jalrenex.homework.bean.approve

import com.jalrenex.lib.bean.BaseData

data class SubjectiveAnswerGroupBean(val data: List<SubjectiveAnswerGroupData>?) : BaseData()

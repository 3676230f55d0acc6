/*
 * Wraps a nullable list of answer groups in a BaseData subclass.
 */
package com.jalrenex.homework.bean.approve

import com.jalrenex.lib.bean.BaseData

data class ObjectiveAnswerGroupBean(
    val data: List<ObjectiveAnswerGroup>?
) : BaseData()

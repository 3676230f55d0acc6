/*
 * Wraps question statistics data in a BaseData subclass; data may be null.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class QuestionStatisticBean(
    val data: QuestionStatisticData?
) : BaseData()

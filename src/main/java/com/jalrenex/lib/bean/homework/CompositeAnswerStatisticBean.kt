/*
 * Wraps composite-answer statistics in a BaseData subclass; its data may be null.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class CompositeAnswerStatisticBean(
    val data: CompositeAnswerStatisticData?
) : BaseData()

/*
 * Wraps an optional MarkingCountData payload in a BaseData subclass.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class MarkingCountBean(
    val data: MarkingCountData?
) : BaseData()

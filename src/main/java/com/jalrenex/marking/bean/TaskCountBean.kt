/*
 * Wraps a nullable TaskCountData in BaseData; unlike TaskBean, data is read-only.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class TaskCountBean(
    val data: TaskCountData?
) : BaseData()

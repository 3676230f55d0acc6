/*
 * Wraps a nullable TaskData in BaseData; data is a var, so it can be reassigned.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class TaskBean(
    var data: TaskData?
) : BaseData()

/*
 * Wraps a nullable HwkTaskData payload in a BaseData subclass.
 */
package com.jalrenex.homework.bean.legacy

import com.jalrenex.lib.bean.BaseData

data class HwkTaskBean(
    val data: HwkTaskData?
) : BaseData()

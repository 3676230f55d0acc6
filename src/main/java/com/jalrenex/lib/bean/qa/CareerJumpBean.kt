/*
 * Wraps a nullable CareerJumpData payload in a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class CareerJumpBean(
    val data: CareerJumpData?
) : BaseData()

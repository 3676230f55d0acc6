/*
 * Wraps one nullable VerifyStatusData in a BaseData subclass.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class VerifyStatusBean(
    val data: VerifyStatusData?
):BaseData()

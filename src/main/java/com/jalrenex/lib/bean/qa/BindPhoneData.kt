/*
 * Wraps a nullable BindPhoneDataObj payload in a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class BindPhoneData(
    val data: BindPhoneDataObj?
) : BaseData()

/*
 * Wraps group rate data as a BaseData subclass, and because data is nullable it must be checked
 * before use.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class ProgressGroupRateBean(
    val data: ProgressGroupRateData?
) : BaseData()

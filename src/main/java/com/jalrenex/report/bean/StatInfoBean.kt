/*
 * Wraps statistics data in a BaseData subclass; the data field may be null.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class StatInfoBean(
    val data: StatInfoData?
) : BaseData()

/*
 * Wraps a single nullable UnionTopInfoData record as a BaseData subclass.
 */
package com.jalrenex.report.bean.normal.union

import com.jalrenex.lib.bean.BaseData

data class UnionTopInfoBean(
    val data: UnionTopInfoData?
) : BaseData()

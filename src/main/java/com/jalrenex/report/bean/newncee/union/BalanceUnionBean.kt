/*
 * Wraps a nullable list of BalanceUnionData rows as BaseData.
 */
package com.jalrenex.report.bean.newncee.union

import com.jalrenex.lib.bean.BaseData

data class BalanceUnionBean(
    val data: List<BalanceUnionData>?
) : BaseData()

/*
 * Wraps a nullable list of integers in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.school

import com.jalrenex.lib.bean.BaseData

data class BalanceSubjectBean(
    val data: List<Int>?
) : BaseData()

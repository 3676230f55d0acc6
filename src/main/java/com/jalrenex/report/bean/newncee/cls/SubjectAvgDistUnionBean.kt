/*
 * Same wrapper shape as SubjectAvgDistBean, but its list holds SubjectAvgDistUnionData rows.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class SubjectAvgDistUnionBean(
    val data: List<SubjectAvgDistUnionData>?
) : BaseData()

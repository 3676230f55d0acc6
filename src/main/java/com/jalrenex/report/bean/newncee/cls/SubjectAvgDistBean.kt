/*
 * Wraps a nullable list of SubjectAvgData rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.cls

import com.jalrenex.lib.bean.BaseData

data class SubjectAvgDistBean(
    val data: List<SubjectAvgData>?
) : BaseData()

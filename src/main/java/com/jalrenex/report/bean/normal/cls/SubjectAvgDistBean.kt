/*
 * Wraps a nullable SubjectAvgDistData in a BaseData subclass, and the generated equals and
 * hashCode compare only that field.
 */
package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

data class SubjectAvgDistBean(
    val data: SubjectAvgDistData?
) : BaseData()

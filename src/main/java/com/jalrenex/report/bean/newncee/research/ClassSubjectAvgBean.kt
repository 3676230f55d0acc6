/*
 * Wraps a nullable list of per-class subject average rows in a BaseData subclass.
 */
package com.jalrenex.report.bean.newncee.research

import com.jalrenex.lib.bean.BaseData

data class ClassSubjectAvgBean(
    val data: List<ClassSubjectAvgData>?
): BaseData()

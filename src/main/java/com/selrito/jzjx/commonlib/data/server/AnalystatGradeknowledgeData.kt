/*
 * Wraps a grade knowledge response, adding its data object to what BaseData supplies.
 */
package com.selrito.jzjx.commonlib.data.server

data class AnalystatGradeknowledgeData(
    val data: AnalystatGradeknowledgeDataObj,
) : BaseData()

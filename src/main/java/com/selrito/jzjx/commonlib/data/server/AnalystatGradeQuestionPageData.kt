/*
 * Extends BaseData with a single non-null data field holding one page of question records.
 */
package com.selrito.jzjx.commonlib.data.server

data class AnalystatGradeQuestionPageData(
    val `data`: AnalystatGradeQuestionPageDataObj
) : BaseData()

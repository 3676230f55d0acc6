/*
 * Extends BaseData with a single non-null data field holding the info payload.
 */
package com.selrito.jzjx.commonlib.data.server

data class AnalystatGradeQuestionInfoData(
    val `data`: AnalystatGradeQuestionInfoDataObj
) : BaseData()

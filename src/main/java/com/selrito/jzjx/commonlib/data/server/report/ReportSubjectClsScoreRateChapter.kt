/*
 * Wraps a list of section names as one serializable value.
 */
package com.selrito.jzjx.commonlib.data.server.report

data class ReportSubjectClsScoreRateChapter(
    val sections: List<String>
) : java.io.Serializable

/*
 * Wraps a nullable list of class score-rate entries, extending BaseData and Serializable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

import java.io.Serializable

data class ReportSubjectClsScoreRateBean(
    val `data`: List<ReportSubjectClsScoreRateData>?
) : BaseData(), Serializable

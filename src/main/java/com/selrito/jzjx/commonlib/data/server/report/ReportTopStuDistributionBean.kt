/*
 * Wraps a nullable list of top-student distribution entries, extending BaseData and Serializable.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

import java.io.Serializable

data class ReportTopStuDistributionBean(
    var data: List<ReportTopStuDistributionData>?
) : BaseData(), Serializable

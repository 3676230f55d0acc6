/*
 * Wraps comment analysis data for one exam, subject and class number as a serializable response.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData

import java.io.Serializable

/**
 * isObjective is a Boolean here, unlike the integer flag in the material group.
 */
data class ReportTempCommentAnlsBean(
    var examID: Int,
    var subjectID: Int,
    var clsNum: String,
    var isObjective: Boolean,
    var data: ReportTempCommentAnlsData
) : BaseData(), Serializable

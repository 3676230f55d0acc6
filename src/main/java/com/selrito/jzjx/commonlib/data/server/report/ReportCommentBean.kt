/*
 * Wraps one question's comment data with its id, subject and class number; it is Serializable, so
 * the whole tree below it can be passed as one object.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.jalrenex.lib.bean.BaseData
import java.io.Serializable

data class ReportCommentBean(
    var id: Int,
    var subjectID: Int,
    var clsNum: String,
    var isObjective: Boolean,
    var data: ReportCommentData?
): BaseData(), Serializable

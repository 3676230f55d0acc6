/*
 * Mutable remark record for one question; only remarks may be null.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkQuRemarks(
    var id: Int,
    var markInfoId: Int,
    var questionNum: String,
    var remarks: String?,
    var remarksPosition: String,
    var type: Int
)

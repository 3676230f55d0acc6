/*
 * Mutable record in which only userId and name are non-null, so callers must null-check every
 * other field, including isHeadTeacher and hasUse.
 */
package com.selrito.jzjx.commonlib.data.server

data class ContractItemV2(
    var userId: Int,
    var name: String,
    var phone: String?,
    var teacherId: Int?,
    var subjectId: String?,
    var isHeadTeacher: Int?,
    var studentId: Int?,
    var studentNo: String?,
    var classNum: String?,
    var gradeName: String?,
    var hasUse: Int?
)

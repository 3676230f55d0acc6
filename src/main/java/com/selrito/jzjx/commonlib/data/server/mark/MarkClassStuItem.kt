/*
 * Mutable data class for one entry of the list in MarkClassStuListBean; equality and copy use all
 * thirteen fields.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkClassStuItem(
    var abnormalType: Int?,
    var className: Any,
    var classNum: String,
    var gradeId: Int,
    var gradeName: String,
    var id: Int,
    var name: String,
    var pinyin: String,
    var schoolId: Int,
    var score: Double?,
    var state: Int?,
    var studentExamId: String,
    var studentNo: String
)

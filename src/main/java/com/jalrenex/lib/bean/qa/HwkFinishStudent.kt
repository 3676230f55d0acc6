/*
 * One student's entry; avatar and score are typed Any, and submitTime may be null.
 */
package com.jalrenex.lib.bean.qa

data class HwkFinishStudent(
    var avatar: Any,// 头像
    var classNum: String,
    var isDelay: Int,
    var name: String,
    var score: Any,// 总分
    var studentId: Int,
    var submitTime: String?
)

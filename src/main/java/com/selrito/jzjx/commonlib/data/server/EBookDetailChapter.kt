/*
 * One e-book directory chapter; children and updateTime are typed Any and quesCount is a String,
 * so callers must check or convert them before use.
 */
package com.selrito.jzjx.commonlib.data.server

data class EBookDetailChapter(
    val bookId: Int,
    val children: Any,
    val createTime: String,
    val delFlag: String,
    val description: String,
    val endIndex: Int,
    val id: Int,
    val isSys: Int,
    val levelId: Int,
    val name: String,
    val number: String,
    val quesCount: String,
    val rank: Int,
    val startIndex: Int,
    val subjectId: Int,
    val updateTime: Any
)

/*
 * Describes one e-book chapter with non-null values; children and updateTime are typed Any, so
 * their shape is left to the caller.
 */
package com.jalrenex.lib.bean.resources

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

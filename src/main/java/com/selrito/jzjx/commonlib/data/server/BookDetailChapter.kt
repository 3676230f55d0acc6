/*
 * Immutable record for one chapter entry listed in a book's detail.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * The children and updateTime properties are typed Any, so values of any type fit them.
 */
data class BookDetailChapter(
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

/*
 * Immutable record of one book's descriptive fields, carried as resBook beside the chapter list.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * quesCount is a String while countImg and countView are Int, and updateTime is a String here but
 * Any in BookDetailChapter.
 */
data class BookDetailInfo(
    val bankId: Int,
    val countImg: Int,
    val countView: Int,
    val createTime: String,
    val delFlag: String,
    val description: String,
    val editionId: Int,
    val editionName: String,
    val filePath: String,
    val gradeId: Int,
    val gradeName: String,
    val id: Int,
    val isSys: Int,
    val levelId: Int,
    val name: String,
    val quesCount: String,
    val statusConvert: Int,
    val subjectId: Int,
    val termId: Int,
    val termName: String,
    val typeId: Int,
    val typeName: String,
    val updateTime: String)

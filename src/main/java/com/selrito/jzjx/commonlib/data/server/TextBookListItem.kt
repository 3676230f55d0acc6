/*
 * Holds one textbook list entry as read-only values, plus a selection flag that can be changed in
 * place.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Every field except isSelected must be passed in; isSelected defaults to false and, being a
 * constructor property, counts in equals, hashCode and copy.
 */
data class TextBookListItem(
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
    val jyeooId: String,
    val levelId: Int,
    val name: String,
    val quesCount: String,
    val statusConvert: Int,
    val subjectId: Int,
    val termId: Int,
    val termName: String,
    val typeId: Int,
    val typeName: String,
    val updateTime: String,
    var isSelected: Boolean = false,
)

/*
 * Carries one e-book record as read-only values, and every field is non-null, unlike the nullable
 * edition id and name in EBookEditionData.
 */
package com.jalrenex.lib.bean.resources

data class EBookInfo(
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
    val updateTime: String
)

/*
 * Holds one catalogue record as an immutable value, with equality, hashing, copy and toString
 * generated from all its fields.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Every property is non-null, so each must be supplied; the three relation fields are typed Any
 * and accept any non-null value, and quesCount is text, unlike the other counts.
 */
data class BookCatalogueDataDetail(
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
    val isStar: Int,
    val isSys: Int,
    val levelId: Int,
    val name: String,
    val quesCount: String,
    val relationCreateTime: Any,
    val relationId: Any,
    val relationType: Any,
    val statusConvert: Int,
    val subjectId: Int,
    val termId: Int,
    val termName: String,
    val typeId: Int,
    val typeName: String,
    val updateTime: String
)

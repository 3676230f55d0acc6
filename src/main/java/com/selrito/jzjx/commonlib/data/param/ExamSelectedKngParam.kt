/*
 * Bundles a list of ExamKngEntity items with a mode and optional identifiers into one Serializable
 * value.
 */
package com.selrito.jzjx.commonlib.data.param

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity
import java.io.Serializable

/**
 * Only kngList is required; mode defaults to -1 and every other field to null.
 */
data class ExamSelectedKngParam(
    val mode: Int = -1,
    val levelID: Int? = null,
    val gradeID: Int? = null,
    val clsNum: String? = null,
    val studentID: Int? = null,
    val studentName: String? = null,
    val subjectID: Int? = null,
    val timeID: Int? = null,
    val kngList:List<ExamKngEntity>
) : Serializable

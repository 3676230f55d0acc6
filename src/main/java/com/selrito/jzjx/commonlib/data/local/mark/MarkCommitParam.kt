/*
 * Immutable value bundle with data-class equality and copy.
 */
package com.selrito.jzjx.commonlib.data.local.mark

/**
 * The first seven fields are required; remarksList and all later fields are nullable without
 * defaults, so callers must pass null explicitly.
 */
data class MarkCommitParam(
    val again: Int,
    val examPaperId: Int,
    val questionNum: String,
    val score: Double,
    val studentId: Int,
    val type: Int,
    val sheetDetailId: Int,
    val remarksList: List<MarkDrawableParam>?,
    val scanRecordId: Int?,
    val markType: Int?,
    val markInfoPointId: Int?,
    val isRemark: Int?,
    val remarkArbitrationScore: Double?,
    val studentScore: Double?,
    val tackScoreType: Int?,
    val isAutoSubmit: Int?,
    val switchStatus: Int?
) {

}

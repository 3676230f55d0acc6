/*
 * Holds one remark record; every field, including id, may be null.
 */
package com.jalrenex.marking.bean

data class MarkingRemark(
    val id: Int?,
    val markInfoId: Int?,
    val questionNum: String?,
    val remarks: String?,
    val remarksPosition: String?,
    val type: Int?
)

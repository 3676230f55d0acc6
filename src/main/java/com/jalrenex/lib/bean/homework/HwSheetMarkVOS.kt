/*
 * Immutable sheet mark record; the mark properties are typed Any?, so callers must check or cast
 * their runtime type.
 */
package com.jalrenex.lib.bean.homework

/**
 * Generated equals and hashCode compare all fifteen properties, including the untyped mark values.
 */
data class HwSheetMarkVOS(
    val createTime: String?,
    val delFlag: Int?,
    val id: Int?,
    val markExamNo: Any?,
    val markLocation: Any?,
    val markObjective: Any?,
    val markOther: Any?,
    val markQrCode: Any?,
    val markSubjective: Any?,
    val markTitle: Any?,
    val numberIndex: Int?,
    val pageIndex: Int?,
    val sheetUuid: String?,
    val updateTime: String?,
    val url: String?,
)

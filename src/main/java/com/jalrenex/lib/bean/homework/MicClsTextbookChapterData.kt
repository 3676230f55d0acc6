/*
 * One chapter record with all fields nullable; editionName and volume are untyped Any.
 */
package com.jalrenex.lib.bean.homework

data class MicClsTextbookChapterData(
    val delFlag: String?,
    val editionName: Any?,
    val id: Int?,
    val name: String?,
    val volume: Any?
)

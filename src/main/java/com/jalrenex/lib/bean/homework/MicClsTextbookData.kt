/*
 * Textbook record; unlike the chapter record, editionName and volume are nullable strings.
 */
package com.jalrenex.lib.bean.homework

data class MicClsTextbookData(
    val delFlag: String?,
    val editionName: String?,
    val id: Int?,
    val name: String?,
    val volume: String?
)

/*
 * Immutable UI state with an init flag, an exam ID and a question number, each defaulted.
 */
package com.selrito.jzjx.commonlib.drive.mark

data class MarkOptionalBlankUiState(
    val isInit: Boolean = true,
    val examID: Int = -1,
    val quNumber: String = ""
)

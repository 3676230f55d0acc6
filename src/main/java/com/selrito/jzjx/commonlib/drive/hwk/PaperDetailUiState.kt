/*
 * Holds an immutable snapshot of one paper; defaults are ID -1, empty text and not loading.
 */
package com.selrito.jzjx.commonlib.drive.hwk

data class PaperDetailUiState(
    val paperID: Int = -1,
    val paperName: String = "",
    val paperHtml: String = "",
    val isLoading: Boolean = false,
)

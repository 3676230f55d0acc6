/*
 * Immutable state with all vals, so changes need a new copy; before any value is set, ids default
 * to -1 and text to empty.
 */
package com.selrito.jzjx.commonlib.drive

data class QuDetailUiState(
    val mode: Int = -1,
    val quID: Int = -1,
    val isCorrect: Boolean = false,
    val isSelected: Boolean = false,
    val isSameKind: Boolean = false,
    val originQuestion: String = "",
    val isLoadingDetail: Boolean = false,
    val isLoadingCorrect: Boolean = false
)

/*
 * Immutable user-info screen state; defaults give an empty first state, and copy changes single
 * fields.
 */
package com.selrito.jzjx.commonlib.drive

data class UserInfoUiState(
    val avatar: String = "",
    val subject: String = "",
    val isShowImageDialog: Boolean = false,
    val defHeadList: List<Pair<Int, Boolean>> = emptyList(),
    val headLoading: Boolean = false,
)

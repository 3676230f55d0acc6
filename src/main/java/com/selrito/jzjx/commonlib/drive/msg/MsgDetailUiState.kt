/*
 * Immutable detail text plus a loading flag, defaulting to empty text and false.
 */
package com.selrito.jzjx.commonlib.drive.msg

data class MsgDetailUiState(val detail: String = "", val isLoading: Boolean=false)

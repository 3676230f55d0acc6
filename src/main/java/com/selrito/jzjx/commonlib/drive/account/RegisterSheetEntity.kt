/*
 * Describes one sheet entry with its account credentials, student ID, URL list, position and
 * selection state.
 */
package com.selrito.jzjx.commonlib.drive.account

/**
 * No field has a default, and only phone may be null.
 */
data class RegisterSheetEntity(
    val userID: Int,
    val name: String,
    val time: String,
    val urlList: List<String>,
    val index: Int,
    val stuID: Int,
    val phone: String?,
    val account: String,
    val password: String,
    val isSelected: Boolean,
    val isChanging: Boolean
)

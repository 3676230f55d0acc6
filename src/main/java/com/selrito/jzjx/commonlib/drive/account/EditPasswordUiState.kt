/*
 * Immutable state of the password-edit screen: entered values, countdown seconds, and visibility,
 * dialog and loading flags.
 */
package com.selrito.jzjx.commonlib.drive.account

import com.jalrenex.lib.storage.cache.ProfileCache

/**
 * Each construction that omits phoneNumber reads the cached profile's phone, or empty when profile
 * or phone is null.
 */
data class EditPasswordUiState(
    val phoneNumber: String = ProfileCache.getUserProfile()?.phone ?: "",
    val verifyCode: String = "",
    val verifySecond: Int = 0,
    val newPassword: String = "",
    val newPasswordAgain: String = "",
    val isShowPassword: Boolean = true,
    val isShowEditDialog: Boolean = false,
    val isLoadingVerifyCode: Boolean = false,
    val isLoadingBind: Boolean = false,
)

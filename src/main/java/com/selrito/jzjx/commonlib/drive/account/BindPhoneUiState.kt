/*
 * Defines the phone-binding screen's state, but only OldUiState is a BindPhoneUiState subtype;
 * InternalState and PasswordState are plain nested data classes.
 */
package com.selrito.jzjx.commonlib.drive.account

import com.jalrenex.lib.storage.cache.ProfileCache

sealed class BindPhoneUiState {
    data class InternalState(val mode: Int = 0, val isWeakPassword: Boolean = false)

    data class OldUiState(
        val phoneNumber: String = "",
        val verifyCode: String = "",
        val verifySecond: Int = 0,
        val oldPhoneNumber: String = ProfileCache.userProfile?.phone ?: "",
        val isShowBindDialog: Boolean = false,
        val isLoadingVerifyCode: Boolean = false,
        val isLoadingBind: Boolean = false,
    ): BindPhoneUiState()

    data class PasswordState(val isShow: Boolean = false, val mode: Int = -1, val message: String = "")
}

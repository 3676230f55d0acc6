/*
 * Splits the direct password-edit screen's state into two variants: one for the account and
 * register flag, one for the typed passwords, visibility and loading flags.
 */
package com.selrito.jzjx.commonlib.drive.account

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache

sealed class EditPwdDirectUiState {

    /**
     * The account default is read from the cached profile each time an instance is built without
     * one, and is an empty string when no profile is cached.
     */
    data class InternalState(
        val account: String = ProfileCache.userProfile?.username ?: "",
        val isRegister: Boolean = false,
    ) : EditPwdDirectUiState()

    data class InputState(
        val isShowDialog: Boolean = false,
        val isShowPassword: Boolean = true,
        val password: String = "",
        val passwordAgain: String = "",
        val loadingState: LoadingState = LoadingState.IDLE,
    ) : EditPwdDirectUiState()
}

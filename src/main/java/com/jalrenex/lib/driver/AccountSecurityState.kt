/*
 * Immutable state holders for the account security screens, nested in one sealed class without
 * extending it.
 */
package com.jalrenex.lib.driver

import androidx.navigation3.runtime.NavKey

sealed class AccountSecurityState {
    data class InternalState(
        val mode: Int = 0,
        val defNavKey: NavKey? = null,
    )


    data class InputPhoneState(
        val inputPhone: String = ""
    )

    data class InputSmsCodeState(
        val inputSmsCode: String = "",
        val timeCountSecond: Int = 0
    )

    /**
     * A fresh instance is hidden, with an empty message and mode -1.
     */
    data class DialogState(
        val isShow: Boolean = false,
        /**
         * [mode] 默认模式为 -1
         */
        val mode: Int = -1,
        val message: String = ""
    )
}

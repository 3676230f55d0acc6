/*
 * Serializable Navigation 3 keys for the account screens; each is a singleton data object that can
 * be pushed onto a NavBackStack.
 */
package com.jalrenex.lib.nav

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

sealed class AccountNav {

    @Serializable
    data object Empty : NavKey

    @Serializable
    data object InputPhone : NavKey

    @Serializable
    data object SmsVerify : NavKey

    @Serializable
    data object CurrentPhone : NavKey

}

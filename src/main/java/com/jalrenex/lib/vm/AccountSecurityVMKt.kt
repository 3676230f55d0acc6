/*
 * Composition locals give composables the shared AccountSecurityVM and the account back stack;
 * reading either without a provider throws.
 */
package com.jalrenex.lib.vm

import androidx.compose.runtime.compositionLocalOf
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

val LocalAccountSecurityVM = compositionLocalOf<AccountSecurityVM> {
    error("No AccountSecurityVM")
}

val LocalAccountNav = compositionLocalOf<NavBackStack<NavKey>> {
    error("No LocalAccountNav")
}

package com.jalrenex.lib.ui.account

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.jalrenex.lib.nav.AccountNav
import com.jalrenex.lib.ui.JZJXViewModelScaffold

// The SMS verification entry renders nothing here.
internal val editPasswordSmsVerifyContent: @Composable (AccountNav.SmsVerify) -> Unit = {
}
/**
 * The back stack starts at SmsVerify, and that is the only entry type the provider registers, so
 * pushing any other key has no matching entry here.
 */
internal val editPasswordContent: @Composable () -> Unit = {
    val backStack = rememberNavBackStack(AccountNav.SmsVerify)
    JZJXViewModelScaffold {
        // Push, pop and predictive back use mirrored horizontal slides, with offsets in full
        // widths, so a gesture-driven back looks the same as a normal pop.
        NavDisplay(
            backStack = backStack, modifier = Modifier.fillMaxSize(),
            entryProvider = entryProvider {
                // Entries are matched by key type; this content draws nothing, so the scaffold
                // shows no SMS screen.
                entry<AccountNav.SmsVerify>(content = editPasswordSmsVerifyContent)
            },
            transitionSpec = {
                // New content slides in from the right, old content slides out to the left
                slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
            },
            popTransitionSpec = {
                // New content slides in from the left, old content slides out to the right
                slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
            },
            predictivePopTransitionSpec = {
                // New content slides in from the left, old content slides out to the right
                slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
            })
    }
}

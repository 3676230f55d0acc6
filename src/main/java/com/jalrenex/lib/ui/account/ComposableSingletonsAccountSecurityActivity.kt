/*
 * Holds fixed composable lambdas, each typed by an AccountNav key, that render the matching
 * account screen or, for Empty, a blank area.
 */
package com.jalrenex.lib.ui.account

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalrenex.lib.nav.AccountNav

/**
 * A blank spacer that fills all available space.
 */
internal val emptyEntryContent: @Composable (AccountNav.Empty) -> Unit = {
    Spacer(modifier = Modifier.fillMaxSize())
}
internal val inputPhoneEntryContent: @Composable (AccountNav.InputPhone) -> Unit = {
    InputPhoneScreen()
}
internal val smsVerifyEntryContent: @Composable (AccountNav.SmsVerify) -> Unit = {
    SmsVerifyScreen()
}

/*
 * Hosts the edit-password flow. One AccountSecurityVM and the back stack are provided to every
 * page below, so the phone page and the SMS page read and change the same state. NavDisplay shows
 * whichever key is on top of the stack.
 */
package com.jalrenex.lib.ui.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import com.jalrenex.lib.nav.AccountNav
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.vm.AccountSecurityVM
import com.jalrenex.lib.vm.LocalAccountNav
import com.jalrenex.lib.vm.LocalAccountSecurityVM

/**
 * The edit-password pages on [stack] (the phone, then its SMS code) under a title bar; the bar's
 * back arrow and the system back both call [onExit].
 */
@Composable
internal fun EditPasswordContainer(stack: NavBackStack<NavKey>, onExit: () -> Unit) {
    // viewModel() ties the VM to the nearest ViewModelStoreOwner, so it outlives recomposition.
    val vm: AccountSecurityVM = viewModel()
    JZJXViewModelScaffold(LocalAccountSecurityVM provides vm, LocalAccountNav provides stack) {
        Column(modifier = Modifier.fillMaxSize()) {
            TitleBar(title = "修改密码", onBack = onExit)
            // NavDisplay takes the height left under the title bar; because its onBack calls
            // onExit, going back from the SMS page does not return to the phone page unless onExit
            // pops the stack.
            NavDisplay(
                backStack = stack,
                modifier = Modifier.fillMaxWidth().weight(1f),
                onBack = onExit,
                entryProvider = entryProvider {
                    // Only these two keys have entries, so any other key on the stack has no
                    // content here.
                    entry<AccountNav.InputPhone>(content = inputPhoneEntryContent)
                    entry<AccountNav.SmsVerify>(content = smsVerifyEntryContent)
                }
            )
        }
    }
}

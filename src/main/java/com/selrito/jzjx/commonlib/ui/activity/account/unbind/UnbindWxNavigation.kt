/*
 * Hosts the two-screen unbind flow. It gets one UnbindWxVM from the given owner and starts a
 * collector on the view model's notification channel; each notification shows a toast and, for
 * behavior 0, may also close the activity. It then builds a NavHost whose routes come from
 * UnbindWxRoute. Both screens get the same controller and owner.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.vm.account.UnbindWxVM
import kotlinx.coroutines.flow.receiveAsFlow

@Composable
fun UnbindWxNavigationGraph(navController: NavHostController, owner: ViewModelStoreOwner) {
    val ctx = LocalContext.current
    val unbindWXVM =
        viewModel<UnbindWxVM>(
            viewModelStoreOwner = owner,
            extras = if (owner is HasDefaultViewModelProviderFactory) {
                owner.defaultViewModelCreationExtras
            } else CreationExtras.Empty
        )
    val state = unbindWXVM.uiState.collectAsState()
    // Keyed on Unit, so the collector starts once when this graph enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        // receiveAsFlow leaves the channel open when this collector is cancelled; each notification
        // is delivered to one collector only.
        unbindWXVM.uiNotification.receiveAsFlow().collect {
            // behavior 0: show the toast and close the page
            if (it.behavior == 0) {
                ToastCompose.showShort(ctx, it.msg)
                // Only a ComponentActivity context is finished; for any other context the toast
                // still shows but the page stays open.
                if (ctx is ComponentActivity) {
                    ctx.finish()
                }
            } else {
                ToastCompose.showShort(ctx, it.msg)
            }
        }
    }
    NavHost(navController, startDestination = UnbindWxRoute.NAV_UNBIND_WX) {
        composable(UnbindWxRoute.NAV_UNBIND_WX) { UnbindWxScreen(navController, owner) }
        composable(UnbindWxRoute.NAV_UNBIND_WX_PWD) { UnbindWxPwdScreen(navController, owner) }

    }
}

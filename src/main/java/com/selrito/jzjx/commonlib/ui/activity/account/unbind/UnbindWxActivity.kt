/*
 * Shows a Compose screen with a title bar, a navigation graph and a loading dialog. A single
 * UnbindWxVM is obtained from a view model store owner, and that same owner is passed into the
 * navigation graph. The loading dialog follows the view model's uiState. The title bar's back
 * action decides at click time whether to close the activity or pop one navigation entry.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.selrito.jzjx.commonlib.vm.account.UnbindWxVM

/** UnbindWxActivity
 *
 * 解除微信绑定页面
 * */
class UnbindWxActivity : ComposeActivity() {
    companion object {
        fun start(context: Context?) {
            // A null context makes this a no-op; the explicit intent carries no extras.
            context?.startActivity(Intent(context, UnbindWxActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // Falls back to the activity itself when no owner is provided, so the view model is
            // scoped to the activity.
            val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: this
            val viewModel: UnbindWxVM = viewModel(viewModelStoreOwner)
            // Only loadingState is read from this state, and it drives the dialog below.
            val uiState by viewModel.uiState.collectAsState()

            val navHostController = rememberNavController()
            // This is a State read inside the back lambda, so the route check sees the destination
            // at click time, not at remember time.
            val currentBackStackEntry = navHostController.currentBackStackEntryAsState()

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // On the start route, back closes the activity; otherwise it pops the nav stack
                    val backAction: () -> Unit = remember(currentBackStackEntry, this@UnbindWxActivity, navHostController) {
                        {
                            // A null entry or any other route fails this comparison and falls
                            // through to popBackStack.
                            if (currentBackStackEntry.value?.destination?.route == "unbind_wx") {
                                finish()
                            } else {
                                navHostController.popBackStack()
                            }
                        }
                    }
                    TitleBar(title = "解除绑定", onBack = backAction)

                    // weight(1f) gives the navigation graph all the height left below the title
                    // bar.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)) {
                        UnbindWxNavigationGraph(navHostController, viewModelStoreOwner)
                    }
                }
                // Placed after the Column inside the scaffold, so it draws over the screen
                // content.
                LoadingDialog(uiState.loadingState)
            }
        }
    }
}

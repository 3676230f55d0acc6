/*
 * Hosts the password-recovery flow as a Compose screen: a white scaffold with a title bar above a
 * nested navigation graph, plus a loading dialog on top. A ForgetPasswordVM is resolved from the
 * composition's ViewModel store owner, or from the activity if there is none. The same owner is
 * passed into ForgetPasswordGraph. Back closes the activity only at the "account" route and
 * otherwise pops the graph.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.forget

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.selrito.jzjx.commonlib.vm.account.ForgetPasswordVM

class ForgetPasswordActivity : ComposeActivity() {
    companion object {
        /**
         * A null context is ignored by the safe call, and the intent carries no extras.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ForgetPasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Falling back to the activity guarantees a non-null owner for both the ViewModel
            // lookup and the graph below.
            val owner = LocalViewModelStoreOwner.current ?: this@ForgetPasswordActivity
            val vm = viewModel<ForgetPasswordVM>(viewModelStoreOwner = owner)
            val state = vm.uiState.collectAsState()
            val navController = rememberNavController()
            // Held as State so the back handler reads the route current at click time, not the one
            // from composition.
            val navBackStackEntryState = navController.currentBackStackEntryAsState()
            JZJXScaffold(
                color = Color.White
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(
                        title = "找回密码",
                        onBack = remember(navBackStackEntryState, this@ForgetPasswordActivity, navController) {
                            {
                                // A null route, when there is no back-stack entry yet, is not
                                // "account", so it leads to popBackStack rather than finish.
                                val route = navBackStackEntryState.value?.destination?.route
                                if (route == "account") {
                                    this@ForgetPasswordActivity.finish()
                                } else {
                                    navController.popBackStack()
                                }
                            }
                        }
                    )
                    // weight(1f) gives the box all height left under the title bar, so the graph
                    // fills the rest of the column.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        ForgetPasswordGraph(navController, owner)
                    }
                }
                // The dialog shows while either flag is true and hides only when both are false.
                LoadingDialog(state.value.isLoadingVerifyCode || state.value.isLoadingBind)
            }
        }
    }
}

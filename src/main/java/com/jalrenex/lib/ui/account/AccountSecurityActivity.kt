/*
 * Hosts a Compose flow for verifying or binding a phone number, driven by an integer mode passed
 * in the launching intent. The screen collects two flows from AccountSecurityVM: one for its own
 * state and one for a dialog. It also keeps a back stack of AccountNav destinations. When first
 * created in mode 2, it resumes any unfinished SMS cooldown and picks the first screen from the
 * cached profile phone. The title bar back and the system back follow the same rule: pop one
 * screen, or on the root screen in mode 2, log out and then finish. The companion's start hands
 * mode 1 to a router instead of opening this activity.
 */
package com.jalrenex.lib.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.driver.AccountSecurityIntent
import com.jalrenex.lib.nav.AccountNav
import com.jalrenex.lib.network.manager.ApiAuthManager
import com.jalrenex.lib.router.AccountModuleRouter
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.util.OfflineUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.vm.AccountSecurityVM
import com.jalrenex.lib.vm.LocalAccountNav
import com.jalrenex.lib.vm.LocalAccountSecurityVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountSecurityActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val vm: AccountSecurityVM = viewModel()
            val state = vm.internalState.collectAsState()
            val dialogState = vm.dialogState.collectAsState()
            // The stack starts with the Empty placeholder so NavDisplay has an entry to render
            // before the ON_CREATE effect replaces it in mode 2.
            val navStack = rememberNavBackStack(AccountNav.Empty)
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val diff =
                    System.currentTimeMillis() -
                        SettingPreferences.instance().lastSmsVerifyTime
                // The SMS cooldown is 60 seconds from the stored last send time. For example, if
                // 15000 ms have passed, the timer starts with 45000 ms left. At 60000 ms or more,
                // no timer is started.
                if (diff < 60000L) {
                    vm.startTimer(60000L - diff)
                }
                // When getIntOrNull yields null, for example with no extras, the mode falls back
                // to 2, the verify flow.
                val mode =
                    intent.extras?.getIntOrNull("mode") ?: 2
                val phone = ProfileCache.userProfile?.phone
                vm.dispatch(AccountSecurityIntent.Init(mode))
                // The stack is reset and a code is sent only on a fresh creation, so recreating
                // the activity does not trigger a second SMS.
                if (mode == 2 && savedInstanceState == null) {
                    // Clearing removes the Empty placeholder so the chosen screen becomes the only
                    // entry. Both back handlers treat a stack size of 1 as the root screen.
                    navStack.clear()
                    // With a cached phone, the code is sent at once and the user lands on SMS
                    // entry. Otherwise they must type a phone number first.
                    if (!phone.isNullOrBlank()) {
                        navStack.add(AccountNav.SmsVerify)
                        vm.dispatch(AccountSecurityIntent.SendSmsCodeDirect(phone))
                    } else {
                        navStack.add(AccountNav.InputPhone)
                    }
                }
            }
            JZJXViewModelScaffold(
                LocalAccountSecurityVM provides vm,
                LocalAccountNav provides navStack
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Only mode 2 gets a title; every other mode shows an empty one.
                    TitleBar(
                        title = if (state.value.mode == 2) {
                            "验证手机号"
                        } else {
                            ""
                        },
                        onBack = {
                            if (navStack.size == 1) {
                                // Leaving the root screen in mode 2 ends the session. logout()
                                // runs in lifecycleScope, and finish() is launched on the main
                                // dispatcher only after it returns.
                                if (state.value.mode == 2) {
                                    lifecycleScope.launch {
                                        logout()
                                        launch(Dispatchers.Main) {
                                            finish()
                                        }
                                    }
                                } else {
                                    finish()
                                }
                            } else {
                                // Below the root, back pops one destination, which plays
                                // popTransitionSpec.
                                navStack.removeLastOrNull()
                            }
                        }
                    )
                    // NavDisplay renders the top of navStack. Pushing slides the new screen in
                    // from the right while the old one leaves to the left, and popping or
                    // predictive back reverses both directions.
                    NavDisplay(
                        backStack = navStack,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        transitionSpec = {
                            slideInHorizontally { it } togetherWith
                                slideOutHorizontally { -it }
                        },
                        popTransitionSpec = {
                            slideInHorizontally { -it } togetherWith
                                slideOutHorizontally { it }
                        },
                        predictivePopTransitionSpec = {
                            slideInHorizontally { -it } togetherWith
                                slideOutHorizontally { it }
                        },
                        entryProvider = entryProvider {
                            entry<AccountNav.Empty> {
                                emptyEntryContent(it)
                            }
                            entry<AccountNav.InputPhone> {
                                inputPhoneEntryContent(it)
                            }
                            entry<AccountNav.SmsVerify> {
                                smsVerifyEntryContent(it)
                            }
                        }
                    )
                }
                // This scope belongs to the composition, so the cancel coroutine is cancelled if
                // the scaffold leaves composition.
                val scope = rememberCoroutineScope()
                // The dialog's mode, visibility and message all come from the VM's dialogState.
                // Confirming opens password editing through the router without finishing this
                // activity.
                AccountSecurityDialog(
                    mode = dialogState.value.mode,
                    isShow = dialogState.value.isShow,
                    message = dialogState.value.message,
                    onCancel = {
                        scope.launch {
                            // Cancel runs in order: the identity skip API call, then saving the
                            // cached token, then leaving for the main screen.
                            ApiAuthManager.identitySkip()
                            saveToken(this@AccountSecurityActivity, ProfileCache.token)
                            OfflineUtil.exitToMain()
                        }
                    },
                    onConfirm = {
                        AccountModuleRouter.editPwdDirect(this@AccountSecurityActivity)
                    }
                )
            }

            // System back is intercepted only in mode 2. In other modes the default behaviour
            // closes the activity. Like the title bar's back, this path calls logout() before
            // finishing on the root screen.
            BackHandler(
                enabled = state.value.mode == 2,
                onBack = {
                    if (navStack.size == 1) {
                        if (state.value.mode == 2) {
                            lifecycleScope.launch {
                                logout()
                                launch(Dispatchers.Main) {
                                    finish()
                                }
                            }
                        } else {
                            finish()
                        }
                    } else {
                        navStack.removeLastOrNull()
                    }
                }
            )
        }
    }

    companion object {
        /**
         * 启动绑定手机号
         */
        fun startBindPhone(context: Context?) {
            // Mode 1 never opens this activity, because start hands it to
            // AccountModuleRouter.bindPhone.
            start(context, 1)
        }

        /**
         * 启动验证手机号
         */
        fun startVerifyPhone(context: Context?) {
            start(context, 2)
        }

        /**
         * A null context makes this a no-op. Any mode other than 1 is put in the extras under
         * "mode", which onCreate reads back with a default of 2.
         */
        fun start(context: Context?, mode: Int) {
            context ?: return
            val bundle = Bundle()
            if (mode == 1) {
                AccountModuleRouter.bindPhone(context, true)
                return
            }
            val intent = Intent(context, AccountSecurityActivity::class.java)
            bundle.putInt("mode", mode)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}

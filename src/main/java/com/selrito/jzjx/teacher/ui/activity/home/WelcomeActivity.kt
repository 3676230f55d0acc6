/*
 * Entry screen that shows an empty scaffold and picks where the user goes next. On creation it
 * copies the stored device ID into the HTTP constants and dispatches an auto-login handle to the
 * activity-scoped LoginVM. Whichever of the handle's three callbacks runs then opens login, home
 * or the guide screen. Only the guide screen returns here; when it does, the result launcher
 * checks the cached login state and opens home or login. Every route ends by finishing this
 * activity.
 */
package com.selrito.jzjx.teacher.ui.activity.home

import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.account.AccountSecurityActivity
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.drive.LoginUiBehavior
import com.selrito.jzjx.commonlib.ui.activity.GuideActivity
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.commonlib.vm.LoginVM
import com.selrito.jzjx.teacher.ui.activity.login.LoginActivity

class WelcomeActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isShowOfflineDialog = false
        setContent {
            val context = LocalContext.current
            // Scoped explicitly to this activity, so the view model lives as long as the activity
            // and not any narrower composition owner.
            val vm = viewModel<LoginVM>(viewModelStoreOwner = this@WelcomeActivity)

            // Registered unconditionally during composition, as the Activity Result API requires.
            // It must exist before the effect below can hand it to the guide screen.
            val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
                if (ProfileCache.isLogin) {
                    HomeActivity.start(context)
                } else {
                    LoginActivity.start(context)
                }
                finish()
            }

            // Runs on the ON_CREATE lifecycle event, not on every recomposition, so auto-login is
            // dispatched once.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // Set before dispatch so requests made during auto-login can use the device ID.
                HttpConstants.deviceID = SettingPreferences.instance().deviceID()

                val handle = LoginUiBehavior.AutoLogin(
                    { _: String ->
                        when (ClientUtil.flavor.lowercase()) {
                            "huawei" -> {
                                // For this flavor the guide is never shown.
                                LoginActivity.start(context)
                                finish()
                            }

                            else -> {
                                if (SettingPreferences.instance().isShowGuide) {
                                    // The activity is not finished here; the launcher callback
                                    // finishes it after the guide returns.
                                    GuideActivity.start(context, launcher)
                                } else {
                                    LoginActivity.start(context)
                                    finish()
                                }
                            }
                        }
                    },
                    { _: Int ->
                        LoginActivity.start(context)
                        // Login is started first, so verification opens on top of it and backing
                        // out of verification lands on login.
                        AccountSecurityActivity.startVerifyPhone(context)
                        finish()
                    },
                    {
                        when (ClientUtil.flavor.lowercase()) {
                            "huawei" -> {
                                HomeActivity.start(context)
                                finish()
                            }

                            else -> {
                                // Same guide check as the first callback, but the fallback is home
                                // instead of login.
                                if (SettingPreferences.instance().isShowGuide) {
                                    GuideActivity.start(context, launcher)
                                } else {
                                    HomeActivity.start(context)
                                    finish()
                                }
                            }
                        }
                    }
                )
                vm.dispatch(handle)
            }

            InitSystemBar()

            // The body is empty because this screen only routes and has nothing to display.
            JZJXScaffold {

            }
        }
    }
}

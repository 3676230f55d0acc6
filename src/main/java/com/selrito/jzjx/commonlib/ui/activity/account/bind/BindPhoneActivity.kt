/*
 * Hosts a Compose screen, backed by BindPhoneVM, that binds a phone number or, in mode 1, shows
 * the title for changing the password. Callers open it through start with an int mode extra. On
 * creation the mode and a weak-password flag are sent to the view model as an Init intent, and an
 * OK result is set up front. The starting route depends on whether the cached profile already has
 * a bound phone. Three view-model flows drive the title, a loading dialog and an account security
 * dialog whose cancel path skips the password step and exits to the main screen.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

import com.jalrenex.lib.util.OfflineUtil
import com.jalrenex.lib.storage.datastore.saveToken
import com.jalrenex.lib.network.manager.ApiAuthManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.router.AccountModuleRouter
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.account.AccountSecurityDialog
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.selrito.jzjx.commonlib.drive.account.BindPhoneIntent
import com.selrito.jzjx.commonlib.vm.account.BindPhoneVM
import kotlinx.coroutines.launch

class BindPhoneActivity : ComposeActivity() {

    companion object {
        /**
         * A null context does nothing. When a launcher is given, the result comes back to it;
         * otherwise the activity starts plainly and no result reaches the caller.
         */
        fun start(context: Context?, mode: Int = 0, launcher: ActivityResultLauncher<Intent>? = null) {
            context?.run {
                val intent = Intent(this, BindPhoneActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("mode", mode)
                intent.putExtras(bundle)
                launcher?.launch(intent) ?: startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // Scoped to the activity, so recomposition and moves between routes in the graph all
            // share one view model instance.
            val vm = viewModel<BindPhoneVM>(viewModelStoreOwner = this@BindPhoneActivity)

            val internalState = vm.internalState.collectAsState()

            val state = vm.uiState.collectAsState()

            val passwordState = vm.passwordState.collectAsState()

            val navController = rememberNavController()
            val backStackEntry = navController.currentBackStackEntryAsState()

            // Read from the cache on each recomposition and passed to the navigation graph; for
            // example, isBindPhone true gives "is_bind_phone".
            val route = if (ProfileCache.isBindPhone) "is_bind_phone" else "unbind_phone"

            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {

                // 缓存启动参数
                val mode = intent.extras?.getInt("mode", 0) ?: 0
                // The mode defaults to 0 when the extras or the key are missing. start never
                // writes "isWeakPassword", so the flag is false when the screen is opened that
                // way.
                vm.dispatch(BindPhoneIntent.Init(mode, intent.extras?.getBoolean("isWeakPassword", false) ?: false))

                // Set before any user action, so the caller receives RESULT_OK with mode "phone"
                // however the screen finishes, unless the result is set again later.
                val resultIntent = Intent()
                resultIntent.putExtra("mode", "phone")
                setResult(RESULT_OK, resultIntent)
            }

            JZJXScaffold {

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // On either root route, back closes the activity; on any deeper route it pops
                    // one entry, so nested steps return toward the root first.
                    TitleBar(title = if (internalState.value.mode == 1) "修改密码" else "绑定手机号", onBack = {
                        when (backStackEntry.value?.destination?.route) {
                            "is_bind_phone", "unbind_phone" -> {
                                finish()
                            }
                            else -> {
                                navController.popBackStack()
                            }
                        }
                    })

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // 启动路由
                        BindPhoneNavigationGraph(navController, this@BindPhoneActivity, route)
                    }
                }

                // 加载进度框
                LoadingDialog(isShow = state.value.isLoadingVerifyCode || state.value.isLoadingBind)

                // 账号验证
                val cs = rememberCoroutineScope()
                // Cancel runs the skip flow in a coroutine tied to this composition; confirm opens
                // the direct password edit screen instead.
                AccountSecurityDialog(
                    mode = passwordState.value.mode,
                    isShow = passwordState.value.isShow,
                    message = passwordState.value.message,
                    onCancel = {
                        cs.launch { bindPhoneAction(this@BindPhoneActivity) }
                    },
                    onConfirm = {
                        AccountModuleRouter.editPwdDirect(this@BindPhoneActivity)
                    }
                )
            }
        }
    }
}

/**
 * 绑定手机后暂不修改密码：告知服务端跳过，保存当前 token，进入主页。
 */
private suspend fun bindPhoneAction(context: Context) {
    // These steps run in order inside one suspend call. The server is told to skip first, then the
    // cached token is persisted, then the app exits to the main screen. If the skip call throws,
    // the later steps do not run.
    ApiAuthManager.identitySkip()
    saveToken(context, ProfileCache.token)
    OfflineUtil.exitToMain()
}

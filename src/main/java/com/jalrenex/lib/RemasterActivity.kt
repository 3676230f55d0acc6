/*
 * Gives subclasses a base activity whose Compose content draws behind the system bars inside
 * AppTheme, shows the subclass's InitCompose, and adds an offline dialog on top. An OfflineInfo
 * event posted under key "offline" sets remembered state that opens the dialog with the event's
 * message. Resources report DeviceConfig's density whenever a positive default density is set.
 */
package com.jalrenex.lib

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.ui.AppTheme
import com.jalrenex.lib.ui.dialog.OfflineDialog
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.OfflineUtil

/**
 * 描述：重制版修改Activity
 */
abstract class RemasterActivity:FragmentActivity() {

    @Composable
    abstract fun InitCompose()

    /**
     * Subclasses set this false to keep the dialog hidden; it is plain state, read only during
     * recomposition.
     */
    var isShowOfflineDialog = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            AppTheme(false) {
                InitCompose()
                val isShowOffline = remember {
                    mutableStateOf(false)
                }

                val offlineMsg = remember {
                    mutableStateOf("")
                }

                // The constant key starts the subscription once and keeps recompositions from
                // restarting it.
                LaunchedEffect(key1 = "offline") {
                    FlowEventBus.subscribe<OfflineInfo>(lifecycle, "offline") {
                        LogUtils.i("ResponseWTF", "collect Bus")
                        isShowOffline.value = true
                        offlineMsg.value = it.msg
                    }
                }

                // Dismissing only hides the dialog; the trailing action sends the user to login.
                OfflineDialog(isShow = isShowOffline.value&&isShowOfflineDialog, msg = offlineMsg.value, onDismiss = {
                    isShowOffline.value = false
                }){
                    OfflineUtil.exitToLogin()
                }
            }
        }
    }

    // 有默认密度时，用其覆盖资源的显示密度
    override fun getResources(): Resources {
        // The density values are written into the existing displayMetrics object in place.
        return if (DeviceConfig.defDensity > 0f) {
            super.getResources().apply {
                displayMetrics.apply {
                    density = DeviceConfig.defDensity
                    densityDpi = DeviceConfig.defDensityDpi
                }
            }
        } else {
            super.getResources()
        }
    }
}

/*
 * A base activity that applies the density from DeviceConfig when one is set, turns night mode off
 * before creation, makes the status bar transparent with dark text once attached, and listens for
 * "offline" events for as long as its lifecycle lasts. On each such event it launches logout and
 * shows one lazily built OfflineDialog, unless that dialog is already showing or
 * isShowOfflineDialog is false. If showing the dialog throws, it launches logout again and calls
 * OfflineUtil.exitToLogin instead.
 */
package com.jalrenex.lib

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.ui.dialog.OfflineDialog
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.OfflineUtil
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
abstract class ViewActivity : AppCompatActivity() {

    /**
     * 使用 DeviceConfig 中的默认密度覆盖 Resource 信息
     */
    override fun getResources(): Resources {
        // Only a positive defDensity overrides; zero or negative returns the system metrics
        // untouched, and when set, the returned object's metrics are changed in place on every
        // call.
        return if (DeviceConfig.defDensity > 0) {
            val mResources = super.getResources()
            val dm = mResources.displayMetrics
            dm.density = DeviceConfig.defDensity
            dm.densityDpi = DeviceConfig.defDensityDpi
            mResources
        } else {
            super.getResources()
        }
    }

    /**
     * 无论夜晚白天，强制状态栏透明并使用深色文字
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BarUtils.setStatusBarLightMode(window, true)
        BarUtils.transparentStatusBar(window)
    }

    /**
     * 将夜晚模式爆杀，如有需要，重写；同时监听下线事件
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the mode is already in place when the AppCompat delegate
        // sets up this activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
                FlowEventBus.subscribe<OfflineInfo>(lifecycle, "offline") {
                    // Logout is launched before the dialog check, so it happens even when the
                    // dialog is suppressed or already showing.
                    lifecycleScope.launch { logout() }
                    try {
                        if (!offlineDialog.isShowing && isShowOfflineDialog)
                            offlineDialog.show()
                    } catch (e: Exception) {
                        lifecycleScope.launch { logout() }
                        OfflineUtil.exitToLogin()
                    }
                }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val curDarkMode =
            newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK //获取当前的夜间模式的状态
    }

    /**
     * One instance per activity, created on first use, so the isShowing check keeps repeated
     * offline events from stacking dialogs.
     */
    private val offlineDialog by lazy { OfflineDialog(this) }

    /**
     * Setting this to false hides only the dialog; the event still triggers logout.
     */
    var isShowOfflineDialog = true

}

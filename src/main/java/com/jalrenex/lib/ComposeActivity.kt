/*
 * Base activity that draws edge to edge and shows an offline dialog when an OfflineInfo event
 * named "offline" arrives on FlowEventBus. It passes its own lifecycle to the subscription. When
 * DeviceConfig holds a positive density, it forces that density onto the activity's resources.
 */
package com.jalrenex.lib

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.ui.dialog.OfflineDialog
import com.jalrenex.lib.util.DeviceConfig
import kotlinx.coroutines.launch

abstract class ComposeActivity : ComponentActivity() {

    // 离线网络的弹窗
    var isShowOfflineDialog = true
    /**
     * Lazy, so the dialog is only built when the first offline event needs it, after the activity
     * exists.
     */
    private val offlineDialog by lazy { OfflineDialog(this) }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        lifecycleScope.launch {
            //订阅消息
            FlowEventBus.subscribe<OfflineInfo>(lifecycle,"offline") {
                try {
                    // Skips when the dialog is already up, so repeated offline events don't stack;
                    // clearing isShowOfflineDialog suppresses it.
                    if (!offlineDialog.isShowing && isShowOfflineDialog) {
                        offlineDialog.show()
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }catch (e: Error){
                    e.printStackTrace()
                }
            }
        }
    }
    override fun getResources(): Resources {
        // A defDensity of zero or below means no override, and the system metrics come back
        // untouched; otherwise the DisplayMetrics are changed in place on each call.
        return if (DeviceConfig.defDensity > 0) {
            super.getResources().apply {
                displayMetrics.also {
                    it.density = DeviceConfig.defDensity
                    it.densityDpi = DeviceConfig.defDensityDpi
                }
            }
        } else {
            super.getResources()
        }
    }

}

/*
 * Base activity that observes its own lifecycle through ArchLifecycleObserver and owns one
 * LoadingDialog, which subclasses show, update and hide through these helpers.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.ui.dialog.LoadingDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ArchActivity : AppCompatActivity(), ArchLifecycleObserver {

    private val loadingDialog: LoadingDialog = LoadingDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    fun showLoading() {
        try {
            // The single dialog instance can be added only once, so repeated calls are ignored
            // while it is up.
            if (!loadingDialog.isAdded) {
                loadingDialog.show(supportFragmentManager)
            }
        } catch (e: Exception) {
            if(ClientUtil.isDebug()){
                Log.e("showLoading", "e:$e")
            }
        }
    }

    fun hideLoading() {
        // Dismissal runs 100 ms later on lifecycleScope, so it is dropped if the activity is
        // destroyed first.
        lifecycleScope.launch {
            delay(100L)
            if (loadingDialog.isAdded) {
                setLoadingProgress(-1)
                loadingDialog.dismissAllowingStateLoss()
            }
        }

    }

    fun setLoadingProgress(progress: Int) {
        loadingDialog.setProgress(progress)
    }

    /**
     * isVisible stays false until the dialog's view is attached, even just after showLoading.
     */
    fun isLoadingShown(): Boolean = loadingDialog.isVisible

    /**
     * 是否初始化屏幕适配
     */
    open fun isInitScreenCompat(): Boolean = true

}

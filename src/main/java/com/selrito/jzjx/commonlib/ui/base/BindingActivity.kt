/*
 * Deprecated base activity that forces day mode, installs a subclass-supplied ViewBinding as
 * content and reacts to the offline event. onCreate sets the night mode before super.onCreate,
 * then calls setViewBinding, setContentView, initView and initData in that order, so viewBinding
 * is ready in both hooks. An offline event logs the user out in a coroutine and shows the offline
 * dialog; if showing fails it logs out and returns to login instead. Touch helpers test whether a
 * touch falls inside the focused EditText.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.jalrenex.lib.receiver.FlowEventBus
import com.jalrenex.lib.receiver.OfflineInfo
import com.jalrenex.lib.storage.datastore.logout
import com.jalrenex.lib.ui.dialog.OfflineDialog
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import kotlinx.coroutines.launch

/**
 * View方案已废弃、使用ComposeActivity创建Compose布局
 */
@Deprecated("View方案已废弃、使用ComposeActivity创建Compose布局")
abstract class BindingActivity : ArchActivity() {

    /**
     * Set in onCreate; reading it earlier throws because it is lateinit. The JvmName keeps its
     * getter from clashing on the JVM with the generic getViewBinding method.
     */
    @get:JvmName("viewBindingValue") protected lateinit var viewBinding: ViewBinding

    /**
     *被顶替弹窗
     */
    private val offlineDialog by lazy { OfflineDialog(this) }

    /**
     * 窗口附加到窗口管理器后初始化状态栏
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initStatusBar()
    }

    /**
     * 强制日间模式后初始化布局与数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the default night mode is already set when the activity
        // is created.
        initNightMode()
        super.onCreate(savedInstanceState)
        viewBinding = setViewBinding()
        setContentView(viewBinding.root)
        initView()
        initData()

        /**
         * 订阅被顶替下线事件：退出账户并展示被顶替弹窗
         */
        lifecycleScope.launch {
            FlowEventBus.subscribe(lifecycle, "offline") { _: OfflineInfo ->
                if (ClientUtil.isDebug()) {
                    Log.i(
                        "ResponseWTF", "collect Binding"
                    )
                }
                /**
                 * 退出账户要协程更改DataStore
                 */
                lifecycleScope.launch {
                    // Logout runs in its own coroutine, so the dialog is shown without waiting for
                    // it.
                    logout(this@BindingActivity)
                }
                try {
                    // The isShowing check keeps a repeated event from showing the dialog twice.
                    if (!offlineDialog.isShowing) {
                        offlineDialog.show()
                    }
                } catch (e: Exception) {
                    // If show throws, the user is still logged out and sent to login instead of
                    // seeing the dialog.
                    lifecycleScope.launch {
                        logout(this@BindingActivity)
                    }
                    OfflineUtil.exitToLogin()
                }
            }
        }
    }

    /**
     * 适配 Android 10 强制日间模式模式
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both branches are empty, so a configuration change has no extra effect here.
        when (newConfig.uiMode) {
            /**
             * 日间模式
             */
            Configuration.UI_MODE_NIGHT_NO -> {
            }
            /**
             * 深色模式
             */
            Configuration.UI_MODE_NIGHT_YES -> {
            }
        }
    }

    /**
     * 获取 ViewBinding
     */
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> getViewBinding(): VB {
        // Unchecked cast: asking for the wrong VB type fails only where the caller uses the
        // result.
        return viewBinding as VB
    }

    /**
     * 子类实现来获取 ViewBinding
     */
    abstract fun setViewBinding(): ViewBinding

    /**
     * 子类实现来初始化 View
     */
    abstract fun initView()

    /**
     *子类实现来初始化 Data
     */
    abstract fun initData()

    /**
     * 初始化状态栏
     */
    private fun initStatusBar() {
        //日间模式状态栏文字颜色为深色
        BarUtils.setStatusBarLightMode(window, true)
        //设置状态栏透明
        BarUtils.transparentStatusBar(window)
    }

    /**
     *日间模式强制切换
     */
    private fun initNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * 判断是否触碰到 EditText
     */
    protected fun isTouchInEditText(event: MotionEvent): Boolean {
        val view = currentFocus
        if (view is EditText) {
            val isTouchInView = isTouchInView(view, event)
            // Focus is cleared when the touch lands outside the focused EditText, so callers only
            // need the returned result.
            if (!isTouchInView) view.clearFocus()
            return isTouchInView
        }
        return false
    }

    /**
     * 判断是否触碰到指定 View
     */
    protected fun isTouchInView(v: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.width
        val bottom = top + v.height
        // Edges are excluded: for a 50x30 view at screen (100, 200), right is 150 and bottom 230,
        // and a touch at rawX 100 counts as outside.
        return event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom
    }

    /**
     * 清除获取的焦点
     */
    protected fun clearEditTextFocus() {
        val view = currentFocus
        if (view is EditText) {
            view.clearFocus()
        }
    }
}

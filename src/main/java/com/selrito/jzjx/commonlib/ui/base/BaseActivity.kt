/*
 * Base activity that inflates its view binding by reflection from the generic type argument,
 * forces light mode, styles the status bar, and rescales density on phones so the screen width
 * maps to a fixed number of dp. onCreate keeps a fixed order: night mode, the superclass, binding
 * and setContentView, initView, then an "offline" event subscription that logs out and shows one
 * shared dialog. Touch helpers test positions against the focused EditText or any view.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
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
import com.jalrenex.lib.util.DeviceConfig
import com.jalrenex.lib.util.OfflineUtil
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.launch

/**
 * 缺陷：无法二次继承，使用BindingActivity代替
 */
@Deprecated("缺陷：无法二次继承，使用BindingActivity代替")
abstract class BaseActivity<VB : ViewBinding> : ArchActivity() {

    /**
     * Set only in onCreate; if no superclass carries the binding type, reading it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: VB

    /**
     * Created on the first offline event and then reused, so repeated events never stack dialogs.
     */
    private val offlineDialog: OfflineDialog by lazy {
        OfflineDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that light mode is set before the superclass sets up the
        // activity.
        initNightMode()
        super.onCreate(savedInstanceState)

        initViewBinding()
        // initView runs after setContentView, so subclasses can already use binding and its views.
        initView()
        // 注册全局下线事件，收到后显示下线dialog
        lifecycleScope.launch {
            FlowEventBus.subscribe<OfflineInfo>(lifecycle, "offline") {
                // Logout runs in its own coroutine, so showing the dialog does not wait for it.
                lifecycleScope.launch {
                    logout()
                }
                if (ClientUtil.isDebug()) {
                    Log.i("ResponseWTF", "collect Binding")
                }
                try {
                    if (!offlineDialog.isShowing) {
                        offlineDialog.show()
                    }
                } catch (e: Exception) {
                    // If showing the dialog throws, logout is launched again and exitToLogin runs
                    // instead.
                    lifecycleScope.launch {
                        logout()
                    }
                    OfflineUtil.exitToLogin()

                }
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
            }

            Configuration.UI_MODE_NIGHT_YES -> {
            }

            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
            }
        }
    }

    private fun initViewBinding() {
        // Checks the direct superclass first, then one level up, so both Foo :
        // BaseActivity<FooBinding> and a plain subclass of Foo work; deeper hierarchies leave
        // binding unset.
        val type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            inflateViewBinding(type)
        } else {
            val parentType = javaClass.superclass.genericSuperclass
            if (parentType is ParameterizedType) {
                inflateViewBinding(parentType)
            }
        }
    }

    private fun inflateViewBinding(type: ParameterizedType) {
        // The first type argument must be a concrete class with a static inflate(LayoutInflater),
        // or the cast or the method lookup throws.
        val clazz = type.actualTypeArguments[0] as Class<*>
        val m = clazz.getMethod("inflate", LayoutInflater::class.java)
        binding = m.invoke(null, layoutInflater) as VB
        setContentView(binding.root)
    }

    /**
     * 初始化夜间模式，设置为浅色模式
     */
    private fun initNightMode() {
// 设置浅色模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /**
     * 布局创建完成之后初始化View
     */
    abstract fun initView()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Status bar styling is applied here, once the window is attached.
        initStatusBar()
    }

    /**
     * 设置状态栏
     */
    private fun initStatusBar() {
        // 状态栏文字黑色
        BarUtils.setStatusBarLightMode(window, true)
        // 状态栏透明
        BarUtils.transparentStatusBar(window)
    }

    /**
     * 初始化Activity屏幕适配
     */
    override fun getResources(): Resources {
        // Runs on every resource lookup; when enabled on phones it rewrites the shared
        // DisplayMetrics in place so the width spans 360 dp in portrait or 640 dp in landscape,
        // e.g. 1080 px in portrait gives 1080 / 360 = 3.0 density and 480 dpi.
        return if (isInitScreenCompat() && !DeviceConfig.isTablet()) {
            val resources = super.getResources()
            val displayMetrics = resources.displayMetrics
            val targetDensity = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayMetrics.widthPixels / 640f
            } else {
                displayMetrics.widthPixels / 360f
            }
            val targetDensityDpi = (160 * targetDensity).toInt()

            displayMetrics.density = targetDensity
            // scaledDensity gets the same value, so sp text ignores the user's font scale.
            displayMetrics.scaledDensity = targetDensity
            displayMetrics.densityDpi = targetDensityDpi
            resources
        } else {
            super.getResources()
        }
    }

    /**
     * 判断触摸事件是否在EditText范围内
     *
     * @param event 触摸事件对象
     *
     * @return true表示触摸事件在EditText范围内，false表示触摸事件不在EditText范围内
     */
    protected fun isTouchInEditText(event: MotionEvent): Boolean {
        // 获取当前获取焦点的View对象
        val v = currentFocus
        // A null currentFocus also fails this check, giving false.
        if (v is EditText) {
            val isTouchInView = isTouchInView(v, event)
            // A touch outside the focused EditText clears its focus as a side effect before the
            // result is returned.
            if (!isTouchInView) {
                // 如果触摸事件不在EditText范围内，则将焦点从EditText中移除（收起键盘）
                v.clearFocus()
            }
            return isTouchInView
        }
        return false
    }

    /**
     * 判断触摸事件是否在指定View范围内
     *
     * @param v 目标View对象
     * @param event 触摸事件对象
     * @return true表示触摸事件在目标View范围内，false表示触摸事件不在目标View范围内
     */
    protected fun isTouchInView(v: View, event: MotionEvent): Boolean {
        // 获取View在屏幕上的坐标
        val location = intArrayOf(0, 0)
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.width
        // Bounds are in screen pixels and comparisons are strict: for a 300 x 50 view at (100,
        // 200), rawX 100 or 400 gives false, while (250, 225) gives true.
        val bottom = top + v.height

        // 判断触摸事件是否在目标View范围内
        return event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom
    }


    /**
     * 清除EditText控件的焦点
     */
    protected fun clearEditTextFocus() {
        // 获取当前获取焦点的View对象
        val v = currentFocus
        if (v is EditText) {
            // 如果当前获取焦点的View对象是EditText，则清除焦点
            v.clearFocus()
        }
    }
}

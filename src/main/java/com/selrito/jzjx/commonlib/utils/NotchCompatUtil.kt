/*
 * Adjusts how an activity's window treats a display cutout. On API 28 and later, setCutoutMode
 * maps the three CUTOUT constants to the platform layout flags. On API 26 and earlier,
 * setNotchCompatAndroidO chooses a brand-specific detector from the lower-cased Build.BRAND and
 * leaves full-screen mode when a notch is found. The detectors use reflection on vendor classes or
 * system properties, or a package-manager feature flag; reflection errors are swallowed and
 * reported as false or an empty array.
 */
package com.selrito.jzjx.commonlib.utils

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.WindowManager
import com.blankj.utilcode.util.ScreenUtils
import java.util.Locale

object NotchCompatUtil {
    private const val VIVO_NOTCH = 0x00000020//是否有刘海
    private const val VIVO_FILLET = 0x00000008//是否有圆角

    /**
     * android9.0+
     * 设置刘海屏模式
     *
     * @param activity
     * @param mode     CUTOUT_DEFAULT，CUTOUT_SHORT_EDGES CUTOUT_NEVER
     */
    fun setCutoutMode(activity: Activity, mode: Int) {
        // The layoutInDisplayCutoutMode attribute exists only from API 28, so older releases
        // return here without changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val layoutParams = activity.window.attributes
        // Any mode other than CUTOUT_SHORT_EDGES or CUTOUT_NEVER, including unknown values, falls
        // back to the default cutout mode.
        when(mode){
            CUTOUT_SHORT_EDGES -> {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            CUTOUT_NEVER -> {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            }
            else -> {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
        }
    }

    const val CUTOUT_DEFAULT = 0
    const val CUTOUT_SHORT_EDGES = 1
    const val CUTOUT_NEVER = 2
    @TargetApi(Build.VERSION_CODES.O)
    fun setNotchAndroidO(
        activity: Activity,
        enable: Boolean
    ) {
        if (!(Build.BRAND.lowercase(Locale.ROOT) == "Huawei")) {
            return
        }
    }

    /**
     * 刘海屏适配，不是android原生api
     *
     * @param activity
     */
    fun setNotchCompatAndroidO(activity: Activity) {
        // Any API level above 26 returns at once, so the brand checks only run on 26 and below.
        if (Build.VERSION.SDK_INT > 26) {
            return
        }
        var hasNotch = false
        // Lower-casing with Locale.ROOT keeps the match independent of the device language. An
        // unlisted brand leaves hasNotch false, so nothing changes.
        when (Build.BRAND.lowercase(Locale.ROOT)) {
            "Huawei".lowercase(Locale.ROOT) -> {
                hasNotch = hasNotchAtHuawei(activity)
            }
            "xiaomi".lowercase(Locale.ROOT) -> {
                hasNotch = hasNotchAtXiaoMi(activity)
            }
            "OPPO".lowercase(Locale.ROOT) -> {
                hasNotch = hasNotchAtOPPO(activity)
            }
            "vivo".lowercase(Locale.ROOT) -> {
                hasNotch = hasNotchAtVivo(activity)
            }
        }
        if (hasNotch) {
            ScreenUtils.setNonFullScreen(activity)
        }
    }

    /*
     * 检查华为刘海屏
     */
    fun hasNotchAtHuawei(context: Activity): Boolean {
        var ret = false
        try {
            val classLoader =
                context.classLoader
            // The vendor class exists only on some devices; elsewhere loadClass throws, and the
            // catch turns that into false.
            val HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            // A static method is invoked, so the class object passed as the receiver is ignored.
            ret = get.invoke(HwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * Returns an empty array when the vendor class or method is unavailable, so callers must check
     * the size before indexing.
     */
    fun getNotchSizeAtHuawei(context: Activity): IntArray {
        var ret = IntArray(0)
        try {
            val classLoader =
                context.classLoader
            val HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("getNotchSize")
            ret = get.invoke(HwNotchSizeUtil) as IntArray
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: Exception) {
        }
        return ret
    }

    /**
     * 检查VIVO刘海屏和直角
     *
     * @param context
     * @return
     */
    fun hasNotchAtVivo(context: Activity): Boolean {
        var ret = false
        try {
            val classLoader =
                context.classLoader
            val FtFeature = classLoader.loadClass("android.util.FtFeature")
            val get =
                FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // Only the notch flag is queried here, not the rounded-corner flag.
            ret = get.invoke(FtFeature, VIVO_NOTCH) as Boolean
        } catch (e: Exception) {
        }
        return ret
    }

    fun hasNotchAtOPPO(context: Activity): Boolean {
        // This check uses a package-manager feature flag instead of reflection, so it cannot throw
        // the reflection errors the other checks catch.
        return context.packageManager
            .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    /*
     * 检查xiaomi刘海屏
     */
    fun hasNotchAtXiaoMi(context: Activity): Boolean {
        try {
            val classLoader =
                context.classLoader
            val SystemProperties = classLoader.loadClass("android.os.SystemProperties")
            val get = SystemProperties.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            // The property is read with a default of 0 and parsed through its string form. Only
            // the value 1 counts as a notch; any other value or failure gives false.
            val hasNotch = get.invoke(SystemProperties, "ro.miui.notch", 0)?.toString()?.toInt()
            return hasNotch == 1
        } catch (e: Exception) {
        }
        return false
    }

    /*
     * 设置XiaoMi刘海屏模式
     */
    fun setNotchModeAtXiaoMi(activity: Activity) {
        // The method is looked up reflectively on the runtime window class, so on windows without
        // it the call quietly does nothing.
        try {
            val method = activity.window.javaClass
                .getMethod("addExtraFlags", Int::class.javaPrimitiveType)
            // MIUI 刘海区域扩展标志
            method.invoke(
                activity.window,
                0x00000700
            )
        } catch (e: Exception) {
        }
    }
}

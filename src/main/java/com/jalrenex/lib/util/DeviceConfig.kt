/*
 * Holds device facts read once at startup: whether the screen counts as a tablet, and the display
 * density. They stay at false and -1 until initDevice runs with a Context.
 */
package com.jalrenex.lib.util

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.jalrenex.lib.network.HttpConstants
import kotlin.math.pow
import kotlin.math.sqrt

object DeviceConfig {

    const val designWidth = 360f
    const val designHeight = 640f

    var isTablet: Boolean = false
    var defDensity: Float = -1f
    var defDensityDpi: Int = -1

    /** The web pages' host, with the hash route prefix: WEB_HOST + "messageNew". */
    val WEB_HOST: String get() = HttpConstants.getWebHost() + "/#/"

    /** The call form most callers use; the same value as the property. */
    @JvmName("isTabletDevice")
    fun isTablet(): Boolean = isTablet

    /**
     * Must run before isTablet or the density fields are read; the tablet flag comes from the
     * physical-diagonal test in isPad.
     */
    fun initDevice(context: Context) {
        isTablet = isPad(context)
        val resources = context.resources

        val displayMetrics = resources.displayMetrics
        defDensity = displayMetrics.density
        defDensityDpi = displayMetrics.densityDpi

        if (ClientUtil.isDebug()) Log.i("DeviceWTF", "density = ${defDensity}")
        if (ClientUtil.isDebug()) Log.i("DeviceWTF", "isTablet = ${isTablet}")
    }

    /**
     * Alternative test based on the configuration's screen size class; it is true for large and
     * extra-large layouts.
     */
    fun isPadGoogle(context: Context): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        val screenSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Dividing pixels by dots per inch gives inches per side, and Pythagoras gives the diagonal.
     * For 1080x1920 at 480 dpi, the sides are 2.25 and 4.0 inches and the diagonal is about 4.59,
     * so the screen is not a tablet.
     */
    fun isPad(context: Context): Boolean {
        val displayMetrics = context.resources.displayMetrics
        val x = (displayMetrics.widthPixels / displayMetrics.xdpi).toDouble().pow(2.0).toFloat()
        val y = (displayMetrics.heightPixels / displayMetrics.ydpi).toDouble().pow(2.0).toFloat()
        val screenInches = sqrt((x + y).toDouble()).toFloat() // 屏幕尺寸
        return screenInches >= 7.0
    }
}

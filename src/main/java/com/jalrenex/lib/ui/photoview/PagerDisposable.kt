/*
 * Returned as a DisposableEffect result, it unregisters the given PagerCallback from the
 * ViewPager2 on dispose, which stops further state updates.
 */
package com.jalrenex.lib.ui.photoview

import androidx.compose.runtime.DisposableEffectResult
import androidx.viewpager2.widget.ViewPager2

internal class PagerDisposable constructor(
    private val photoPager: ViewPager2,
    private val pagerCallback: PagerCallback
) : DisposableEffectResult {
    override fun dispose() {
        photoPager.unregisterOnPageChangeCallback(pagerCallback)
    }
}

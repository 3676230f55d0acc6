/*
 * Copies each ViewPager2 page selection into a Compose int state, so composables recompose on the
 * selected index.
 */
package com.jalrenex.lib.ui.photoview

import androidx.compose.runtime.MutableIntState
import androidx.viewpager2.widget.ViewPager2

internal class PagerCallback(
    private val pagerPosition: MutableIntState
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        pagerPosition.intValue = position
    }
}

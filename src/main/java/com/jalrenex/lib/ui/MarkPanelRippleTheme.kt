/*
 * Gives Material ripples a fixed style. The color comes from RippleTheme.defaultRippleColor using
 * themeColor and whether the current Material palette is light.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.jalrenex.lib.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 重写Material.ripple
 */
internal object MarkPanelRippleTheme : RippleTheme {

    @Composable
    override fun defaultColor(): Color =
        RippleTheme.defaultRippleColor(themeColor, MaterialTheme.colors.isLight)

    /**
     * Dragged, focused, hovered and pressed alphas are all 1, so ripples are fully opaque in every
     * state.
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(1f, 1f, 1f, 1f)

}

/*
 * Flash effect: sets alpha to opaque, then fades it to zero over 200 ms.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * 快闪动画：透明度先置为 1，再在 200ms 内淡出到 0
 */
internal suspend fun animateVacationAlphaFade(alphaAnimate: Animatable<Float, AnimationVector1D>) {
    // Snapping cancels any running fade, so repeated calls restart from opaque.
    alphaAnimate.snapTo(1f)
    alphaAnimate.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 200)
    )
}

package com.jalrenex.homework.ui.wrapper.camera

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

/**
 * 执行渐隐动画，将透明度从 1.0 动态变化为 0.0。
 *
 * @property alphaAnimate 可动画的透明度状态。
 */
internal class FadeOutAlpha(
    private val alphaAnimate: Animatable<Float, AnimationVector1D>,
) {
    /**
     * 执行渐隐动画逻辑。
     */
    suspend operator fun CoroutineScope.invoke() {
        // 立即设置透明度为 1.0
        alphaAnimate.snapTo(1.0f)
        // 从 1.0 渐隐到 0.0，动画持续 200 毫秒
        alphaAnimate.animateTo(0.0f, animationSpec = tween(200))
    }
}

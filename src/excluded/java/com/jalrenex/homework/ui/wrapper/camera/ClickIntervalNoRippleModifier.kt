/*
 * Wraps a Compose element in a clickable that shows no ripple and hands each click to a
 * ClickAction built from the interval time, a last-click timestamp and the photo state. The
 * timestamp starts at 0L and, like the interaction source, is remembered, so both persist across
 * recompositions at the same call site.
 */
package com.jalrenex.homework.ui.wrapper.camera

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * 设置点击间隔及无波纹效果的修饰符。
 *
 * @property enabled 是否启用点击事件。
 * @property onClickLabel 点击时的标签，用于辅助功能。
 * @property role 可访问性角色，可为空。
 * @property time 点击间隔时间。
 * @property photo 照片状态变量。
 */
internal class ClickIntervalNoRippleModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val photo: MutableState<Any?>,
) {
    /**
     * 修饰符的实现，处理点击事件并应用间隔和无波纹效果。
     */
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // 记录上次点击的时间
        val lastClickTime: MutableLongState = remember { mutableLongStateOf(0L) }

        // 交互源，用于控制交互状态
        val mutableInteractionSource = remember { MutableInteractionSource() }

        // Setting indication to null removes the visual press feedback. The remembered
        // lastClickTime is the same object on every recomposition, so all clicks on this element
        // share one timestamp.
        return this.clickable(
            interactionSource = mutableInteractionSource,
            indication = null,  // 不显示水波纹指示器
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ClickAction(time, lastClickTime, photo),  // 点击事件
        )
    }
}

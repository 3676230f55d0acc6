package com.jalrenex.homework.ui.wrapper.camera

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset

/**
 * 处理相机快门按下的手势响应逻辑。
 *
 * @property scale 一个可变的浮点数状态，用于控制快门大小变化。
 */
internal class CameraShutterPress(
    private val scale: MutableFloatState,
) {
    /**
     * 处理手势的点击事件。
     *
     * @param offset 手势触发的偏移量（未使用）。
     */
    suspend fun PressGestureScope.onPress(offset: Offset) {
        // 设置快门缩小效果
        scale.floatValue = 0.6F
        // 等待用户释放手势
        tryAwaitRelease()
        // 恢复快门原始大小
        scale.floatValue = 1F
    }
}

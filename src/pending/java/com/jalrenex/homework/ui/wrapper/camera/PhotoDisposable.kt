package com.jalrenex.homework.ui.wrapper.camera

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * 管理 `DisposableEffect` 的释放逻辑，清空照片状态。
 *
 * @property photo 照片的可变状态。
 */
internal class PhotoDisposable(
    private val photo: MutableState<Any?>,
) : DisposableEffectResult {
    /**
     * 释放资源，清空照片状态。
     */
    override fun dispose() {
        // 释放照片状态值
        photo.value = null
    }
}

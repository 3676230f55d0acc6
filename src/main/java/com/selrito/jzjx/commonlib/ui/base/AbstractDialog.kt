/*
 * Base DialogFragment that observes its own lifecycle and asks each subclass for window settings
 * (full-screen flag, size, gravity, dim amount, animation style) plus a hook for refreshing the UI
 * with new data. The six owner callbacks only forward to the DefaultLifecycleObserver defaults, so
 * a subclass can override them.
 */
package com.selrito.jzjx.commonlib.ui.base

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class AbstractDialog : DialogFragment(), DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        // The qualified super picks the DefaultLifecycleObserver default rather than a Fragment
        // method of the same name.
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here means the registry brings this observer up to the fragment's current
        // state right away.
        lifecycle.addObserver(this)
    }

    /** 是否占满全屏 */
    abstract fun isFullScreenDialog(): Boolean

    /** 设置dialog 的宽度 */
    abstract fun setDialogWidth(): Int

    /** 设置dialog 的高度 */
    abstract fun setDialogHeight(): Int

    /** 设置dialog 的位置 */
    abstract fun setDialogGravity(): Int

    /** 设置dialog 窗口背景的变暗值 */
    abstract fun setDialogDim(): Float

    abstract fun setDialogAnimStyle(): Int

    /** 此方法应该实现对于依赖相同逻辑进行弹出不同数据的dialog，实现此方法刷新UI */
    protected abstract fun onUpdate(data: Any?)

}

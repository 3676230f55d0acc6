package com.selrito.jzjx.commonlib.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Activity/Fragment， 自动感知生命周期
 */
interface ArchLifecycleObserver : LifecycleObserver {

    /**
     * 页面创建,处于onCreate中
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onLifecycleCreate() {
    }

    /**
     * 页面销毁
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleDestroy() {
    }

    /**
     * 页面已获取焦点
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
    }

    /**
     * 页面已失去焦点
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
    }

    /**
     * 页面可见
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onLifecycleStart() {
    }

    /**
     * 页面不可见
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStop(){

    }
}

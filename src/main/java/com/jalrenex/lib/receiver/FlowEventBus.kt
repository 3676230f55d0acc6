package com.jalrenex.lib.receiver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 使用 [SharedFlow]实现的简易事件总线
 */
object FlowEventBus {
    /**
     * One flow per key, created on first use and never removed; the map has no locking, so
     * concurrent first calls for the same key from different threads may race.
     */
    private val bus: HashMap<String, MutableSharedFlow<*>> = HashMap()

    @Suppress("UNCHECKED_CAST")
    private fun <T> with(key: String): MutableSharedFlow<T> {
        if (!bus.containsKey(key)) {
            // The flow is built with no replay and an unbounded extra buffer, so events posted
            // before anyone subscribes are lost.
            bus[key] = MutableSharedFlow<Any>(extraBufferCapacity = Channel.UNLIMITED)
        }
        // The cast is unchecked: two callers using one key with different types fail only when a
        // collector receives a value.
        return bus[key] as MutableSharedFlow<T>
    }

    /**
     * 获取SharedFlow
     * @param action 事件键值
     * @return SharedFlow
     */
    fun <T> getFlow(action: String): SharedFlow<T> = with(action)

    /**
     * 推送事件
     * @param action 事件键值
     * @param data 事件数据
     */
    suspend fun <T> post(action: String, data: T) = with<T>(action).emit(data)

    /**
     * 试图推送事件
     * @param action 事件键值
     * @param data 事件数据
     * @return 是否成功
     */
    fun <T : Any> tryPost(action: String, data: T) = with<T>(action).tryEmit(data)

    /**
     * 订阅事件
     * @param lifecycle Lifecycle实例
     * @param action 事件键值
     * @param block 回调
     */
    suspend fun <T> subscribe(
        lifecycle: Lifecycle,
        action: String,
        block: (evt: T) -> Unit,
    ) {
        // Collection stops when the lifecycle drops below CREATED and restarts when it returns, so
        // events in between are missed.
        lifecycle.repeatOnLifecycle(state = Lifecycle.State.CREATED) {
            with<T>(action).collect(collector = block)
        }
    }

    /**
     * 订阅事件
     * @param action 事件键值
     * @param block 回调
     */
    suspend fun <T> subscribe(action: String, block: (evt: T) -> Unit) {
        // Runs until the calling coroutine is cancelled; collect on a SharedFlow never completes
        // by itself.
        with<T>(action).collect(collector = block)
    }
}

/*
 * Runs an abstract repeating tick loop in a coroutine on the main dispatcher. start launches a
 * loop that waits tickInterval milliseconds and then calls onTimeTick. pause and stop both cancel
 * that job and differ only in the state they record. Subclasses keep their own counters in
 * onTimeTick and reset them by overriding stop.
 */
package com.selrito.jzjx.commonlib.utils.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 计时器基类
 */
abstract class Chronograph(private val tickInterval: Long = 1000L) {
    companion object {
        const val STATE_RUNNING = 0x0
        const val STATE_PAUSE = 0x1
        const val STATE_STOP = 0x2
    }

    /**
     * It starts as STATE_STOP, so the first start() launches a job.
     */
    protected var currentState = STATE_STOP

    private var timerJob: Job? = null

    /**
     * 开始计时
     * 从暂停和停止状态都可开始
     */
    open fun start() {
        // Calling start while already running returns without launching a second loop.
        if (currentState != STATE_RUNNING) {
            //设置当前状态
            currentState = STATE_RUNNING
            //开启协程
            timerJob = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
                tick()
            }.apply {
                start()
            }
        }
    }

    /**
     * 暂停计时
     */
    open fun pause() {
        currentState = STATE_PAUSE
        //取消正在执行的代码块
        timerJob?.cancel()
    }

    /**
     * 停止计时
     */
    open fun stop() {
        currentState = STATE_STOP
        //取消正在执行的代码块
        timerJob?.cancel()
    }

    private suspend fun tick() {
        // The state is checked before each wait, so stop called inside onTimeTick ends the loop.
        // With tickInterval 1000, ticks arrive at about 1000 and 2000 ms.
        while (currentState == STATE_RUNNING) {
            delay(tickInterval)
            onTimeTick(tickInterval)
        }
    }

    /**
     * It is called on the main thread with the configured interval, not with a measured elapsed
     * time.
     */
    abstract fun onTimeTick(tickTime: Long)

    /**
     * 获取是否是运行状态
     */
    fun isRunning(): Boolean = currentState == STATE_RUNNING
}

/*
 * Runs a repeating tick on the main-thread coroutine dispatcher: start launches a loop that waits
 * tickInterval milliseconds and then calls the subclass's onTimeTick, while pause and stop change
 * currentState and cancel that job. The loop continues only while currentState is STATE_RUNNING.
 */
package com.jalrenex.lib.util.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 计时器父类
 */
abstract class Chronograph(
    private val tickInterval: Long = 1000
) {
    companion object {
        /** 运行状态 */
        const val STATE_RUNNING = 0

        /** 暂停状态 */
        const val STATE_PAUSE = 1

        /** 停止状态 */
        const val STATE_STOP = 2
    }

    /** 当前状态 */
    protected var currentState = STATE_STOP

    /** 协程任务 */
    private var timerJob: Job? = null

    /**
     * 开始计时
     */
    open fun start() {
        // A start while already running does nothing, so only one tick loop runs at a time.
        if (STATE_RUNNING != currentState) {
            currentState = STATE_RUNNING
            timerJob = CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY) {
                tick()
            }
            timerJob?.start()
        }
    }

    /**
     * 暂停计时
     */
    open fun pause() {
        currentState = STATE_PAUSE
        timerJob?.cancel()
    }

    /**
     * 停止计时
     */
    open fun stop() {
        currentState = STATE_STOP
        timerJob?.cancel()
    }

    /**
     * Tick 计时器
     */
    private suspend fun tick() {
        while (STATE_RUNNING == currentState) {
            // Cancelling during this wait ends the loop, so no tick fires after pause or stop, and
            // a resumed timer waits a full interval before its next tick.
            delay(tickInterval)
            onTimeTick(tickInterval)
        }
    }

    /**
     * 计时器 Tick
     * @param tickTime Long 当前计时器时间
     */
    abstract fun onTimeTick(tickTime: Long)

    /**
     * 是否在计时中
     * @return Boolean
     */
    fun isRunning() = STATE_RUNNING == currentState

}

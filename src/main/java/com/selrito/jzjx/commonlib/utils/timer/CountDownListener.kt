/*
 * Declares callbacks for start with a time value, pause, stop and each tick's remaining time.
 */
package com.selrito.jzjx.commonlib.utils.timer

/**
 * 倒计时监听器
 */
interface CountDownListener {
    fun onStart(totalTime: Long)
    fun onPause()
    fun onStop()
    fun onTick(restTime: Long)
}

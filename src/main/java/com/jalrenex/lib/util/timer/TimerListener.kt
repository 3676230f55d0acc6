package com.jalrenex.lib.util.timer

/**
 * 计时器监听
 */
interface TimerListener {

    /**
     * 计时器开始计时
     */
    fun onStart()

    /**
     * 计时器 Tick
     * @param totalTime Long 已计时时间
     */
    fun onTick(totalTime: Long)


    /**
     * 计时器暂停
     */
    fun onPause()

    /**
     * 计时器停止
     */
    fun onStop()
}

package com.jalrenex.lib.util.timer

/**
 * 计时器监听
 */
interface CountDownListener {


    /**
     * 计时器开始计时
     * @param totalTime Long
     */
    fun onStart(totalTime: Long)

    /**
     * 计时器 Tick
     * @param restTime Long 剩余时间
     */
    fun onTick(restTime: Long)


    /**
     * 计时器暂停
     */
    fun onPause()

    /**
     * 计时器停止
     */
    fun onStop()

}

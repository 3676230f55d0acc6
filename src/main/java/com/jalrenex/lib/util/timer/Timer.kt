/*
 * Counts time upward by adding each tick's interval to totalTime and passing the running sum to
 * the listener. Pause keeps the sum for the next start, and stop resets it to zero.
 */
package com.jalrenex.lib.util.timer

/**
 * 计时器
 */
class Timer(tickInterval: Long = 1000) : Chronograph(tickInterval) {


    /** 已计时时间 */
    var totalTime = 0L

    /** 监听 */
    private var listener: TimerListener? = null

    /**
     * 开始计时
     */
    override fun start() {
        super.start()
        listener?.onStart()
    }

    /**
     * 暂停计时
     */
    override fun pause() {
        super.pause()
        listener?.onPause()
    }

    /**
     * 停止计时
     */
    override fun stop() {
        super.stop()
        totalTime = 0
        listener?.onStop()
    }

    /**
     * 计时器 Tick
     * @param tickTime Long 当前计时器时间
     */
    override fun onTimeTick(tickTime: Long) {
        // With the default interval of 1000, three ticks bring totalTime to 3000.
        totalTime += tickTime
        listener?.onTick(totalTime)
    }

    /**
     * 设置监听
     * @param listener TimerListener
     */
    fun setListener(listener: TimerListener){
        this.listener = listener
    }


}

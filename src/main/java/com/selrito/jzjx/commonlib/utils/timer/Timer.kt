/*
 * Counts up by adding each tick interval to totalTime and reports the running sum to an optional
 * listener. pause keeps the sum, and stop zeroes it before onStop.
 */
package com.selrito.jzjx.commonlib.utils.timer

class Timer(tickInterval: Long = 1000L) : Chronograph(tickInterval) {
    /**
     * Callers can read or preset this public sum. For example, with a tick of 1000, three ticks
     * give 3000.
     */
    var totalTime = 0L

    /**
     * 对外的计时器回调
     */
    private var l: TimerListener? = null

    override fun start() {
        super.start()
        l?.onStart()
    }

    override fun pause() {
        super.pause()
        l?.onPause()
    }

    override fun stop() {
        super.stop()
        totalTime = 0L
        l?.onStop()
    }

    override fun onTimeTick(tickTime: Long) {
        totalTime += tickTime
        l?.onTick(totalTime)
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    fun setListener(listener: TimerListener) {
        l = listener
    }
}

/*
 * Counts down by subtracting each tick from restTime and reports the remainder to an optional
 * listener. It stops itself once the remainder reaches zero or below. pause keeps the remainder,
 * and stop restores totalTime.
 */
package com.selrito.jzjx.commonlib.utils.timer

/**
 * 倒计时器
 */
class CountDownTimer(private val totalTime: Long, tickTime: Long = 1000L) : Chronograph(tickTime) {
    private var restTime = totalTime

    /**
     * 对外的计时器回调
     */
    private var l: CountDownListener? = null

    override fun onTimeTick(tickTime: Long) {
        restTime -= tickTime
        l?.onTick(restTime)
        // With totalTime 2500 and a tick of 1000, the listener sees 1500, 500 and -500, and then
        // stop resets the remainder to 2500.
        if (restTime <= 0) {
            stop()
        }
    }

    override fun start() {
        super.start()
        // After a pause this reports the remaining time, not totalTime.
        l?.onStart(restTime)
    }

    override fun pause() {
        super.pause()
        l?.onPause()
    }

    override fun stop() {
        super.stop()
        restTime = totalTime
        l?.onStop()
    }

    /**
     * 设置监听器
     * @param listener 监听器
     */
    fun setListener(listener: CountDownListener) {
        l = listener
    }
}

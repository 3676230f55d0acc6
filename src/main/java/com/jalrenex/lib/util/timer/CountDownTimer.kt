package com.jalrenex.lib.util.timer

/**
 *
 * @property totalTime Long 总时间
 * @property listener CountDownListener? 监听
 * @property restTime Long 剩余时间
 * @constructor
 */
class CountDownTimer(private val totalTime: Long, tickTime: Long = 1000) : Chronograph(tickTime) {

    /** 监听 */
    private var listener: CountDownListener? = null

    /** 剩余时间 */
    private var restTime: Long = totalTime

    /**
     * 计时器 Tick
     * @param tickTime Long 当前计时器时间
     */
    override fun onTimeTick(tickTime: Long) {
        // restTime can pass zero: total 2500 with tick 1000 reports 1500, 500, then -500 before
        // stopping.
        restTime -= tickTime
        listener?.onTick(restTime)
        if (restTime <= 0) {
            stop()
        }
    }

    /**
     * 开始计时
     */
    override fun start() {
        super.start()
        listener?.onStart(restTime)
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
        // Only stop() restores the full time; pause() keeps restTime, so start() resumes and
        // onStart reports the remainder.
        this.restTime = totalTime
        listener?.onStop()
    }

    /**
     * 设置监听
     * @param listener CountDownListener
     */
    fun setListener(listener: CountDownListener) {
        this.listener = listener
    }
}

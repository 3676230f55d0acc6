/*
 * Declares start, pause and stop callbacks plus a tick carrying the accumulated time.
 */
package com.selrito.jzjx.commonlib.utils.timer

interface TimerListener {
    fun onStart()
    fun onPause()
    fun onStop()
    fun onTick(totalTime: Long)
}

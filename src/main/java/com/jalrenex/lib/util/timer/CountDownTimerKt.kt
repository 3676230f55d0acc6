@file:JvmName("CountDownTimerKt")

package com.jalrenex.lib.util.timer

/**
 * 倒计时时间
 */

const val TIMER_TOTAL = 60000L

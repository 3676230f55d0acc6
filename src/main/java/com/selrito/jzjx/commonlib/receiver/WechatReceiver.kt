/*
 * Forwards each received broadcast Intent to a single replaceable callback; broadcasts that arrive
 * while no listener is set are dropped.
 */
package com.selrito.jzjx.commonlib.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WechatReceiver : BroadcastReceiver() {
    private var onLoginReceive: ((Intent) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        onLoginReceive?.invoke(intent)
    }

    fun setOnLoginReceiveListener(listener: ((Intent) -> Unit)?) {
        onLoginReceive = listener
    }
}

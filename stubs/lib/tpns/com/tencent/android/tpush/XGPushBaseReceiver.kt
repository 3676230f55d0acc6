// Stand-in for the TPNS push SDK: the receiver an app extends for push results and messages.
package com.tencent.android.tpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

abstract class XGPushBaseReceiver : BroadcastReceiver() {
    /** The stand-in push service sends no broadcasts, so there is nothing to hand on. */
    override fun onReceive(context: Context?, intent: Intent?) = Unit

    abstract fun onRegisterResult(context: Context?, code: Int, result: XGPushRegisterResult?)
    abstract fun onUnregisterResult(context: Context?, code: Int)
    abstract fun onSetTagResult(context: Context?, code: Int, info: String?)
    abstract fun onDeleteTagResult(context: Context?, code: Int, info: String?)
    abstract fun onSetAccountResult(context: Context?, code: Int, info: String?)
    abstract fun onDeleteAccountResult(context: Context?, code: Int, info: String?)
    abstract fun onSetAttributeResult(context: Context?, code: Int, info: String?)
    abstract fun onDeleteAttributeResult(context: Context?, code: Int, info: String?)
    abstract fun onQueryTagsResult(context: Context?, code: Int, info: String?, extra: String?)
    abstract fun onTextMessage(context: Context?, msg: XGPushTextMessage?)
    abstract fun onNotificationClickedResult(context: Context?, result: XGPushClickedResult?)
    abstract fun onNotificationShowedResult(context: Context?, result: XGPushShowedResult?)
}

class XGPushRegisterResult(val token: String?) {
    override fun toString() = "XGPushRegisterResult(token=$token)"
}

class XGPushShowedResult(val title: String?, val content: String?) {
    override fun toString() = "XGPushShowedResult(title=$title, content=$content)"
}

class XGPushTextMessage(val customContent: String?)

/**
 * The SDK's clicked result also carries the message id, title, content and custom content; this
 * stub keeps only the action type and activity name.
 */
class XGPushClickedResult(val actionType: Long, val activityName: String) {
    override fun toString() = "XGPushClickedResult(actionType=$actionType, activityName=$activityName)"
}

enum class NotificationAction(val type: Long) {
    clicked(0L)
}

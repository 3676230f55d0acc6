package com.selrito.jzjx.teacher.receiver

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.jalrenex.lib.util.ClientUtil
import org.json.JSONObject

class PushReceiver : XGPushBaseReceiver() {

    /**
     * The base receiver requires these result callbacks; here they are left empty, so their codes
     * and info are dropped.
     */
    override fun onRegisterResult(context: Context?, code: Int, result: XGPushRegisterResult?) {}

    override fun onUnregisterResult(context: Context?, code: Int) {}

    override fun onSetTagResult(context: Context?, code: Int, info: String?) {}

    override fun onDeleteTagResult(context: Context?, code: Int, info: String?) {}

    override fun onNotificationShowedResult(context: Context?, result: XGPushShowedResult?) {
        if (ClientUtil.isDebug) {
            Log.i("PushReceive", "教师推送_显示：$result")
        }
    }

    override fun onTextMessage(context: Context?, msg: XGPushTextMessage?) {
        msg.toString()
        val customContent = msg?.customContent
        if (customContent != null && customContent.isNotBlank()) {
            // android 收到通知后，客户端获取的json格式的字符串
            try {
                // Malformed custom content throws here, and the catch prints it rather than
                // letting it escape the receiver.
                val json = JSONObject(customContent)
                // isNull is true both for a missing key and for a JSON null, so getString never
                // runs on an absent value.
                if (!json.isNull("key")) {
                    json.getString("key")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onNotificationClickedResult(context: Context?, result: XGPushClickedResult?) {
        if (ClientUtil.isDebug) {
            Log.i("PushReceive", "教师推送_点击：$result")
        }
        //有context才能进行跳转
        context ?: return

        // A click with no result carries no link, so there is nothing to open.
        if (result == null) {
            return
        }

        // 仅处理通知点击，打开 wty_app:// 链接
        if (result.actionType == NotificationAction.clicked.type) {
            val activityName = result.activityName
            if (activityName.startsWith("wty_app://")) {
                // A receiver's context is not an Activity, and Android refuses to start an
                // activity from such a context without FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.activityName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun onSetAttributeResult(context: Context?, code: Int, info: String?) {}

    override fun onDeleteAttributeResult(context: Context?, code: Int, info: String?) {}

    override fun onSetAccountResult(context: Context?, code: Int, info: String?) {}

    override fun onDeleteAccountResult(context: Context?, code: Int, info: String?) {}

    override fun onQueryTagsResult(context: Context?, code: Int, info: String?, extra: String?) {}
}

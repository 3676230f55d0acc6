/*
 * Starts the shared ChatActivity screen for one online student, passing the student's id, name and
 * avatar plus an isEnabled flag as intent extras. Its initView is empty and adds no view setup of
 * its own.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.data.server.OnlineStudentItem
import com.selrito.jzjx.commonlib.ui.activity.ChatActivity

class OnlineChatActivity : ChatActivity() {

    companion object {
        private const val TAG = "TencentIM"
        /**
         * A null context is checked early; no intent is built and nothing is started.
         */
        fun start(context: Context?, item: OnlineStudentItem, isEnabled: Boolean){
            if (context == null) return
            val intent = Intent(context, OnlineChatActivity::class.java)
            intent.putExtra("userID", item.id)
            intent.putExtra("userName", item.name)
            intent.putExtra("isEnabled", isEnabled)
            intent.putExtra("avatar", item.avatar)
            // The context was checked for null above, so this call always starts the activity.
            context?.startActivity(intent)
        }
    }

    override fun initView() {
    }

}

/*
 * Abstract chat screen base over the chat layout binding that holds state for subclasses: a pair
 * of IM IDs starting empty, the other party's ID defaulting to -1, and a chat-enabled flag.
 */
package com.selrito.jzjx.commonlib.ui.activity

import com.selrito.jzjx.commonlib.databinding.ActivityChatBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

abstract class ChatActivity : BaseActivity<ActivityChatBinding>() {

    companion object {
        private const val TAG = "TencentIM"
    }

    protected var imIDs: Pair<String, String> = Pair("", "")
    protected var otherID = -1
    protected var isChatEnabled = true

    override fun onLifecycleCreate() {
        super.onLifecycleCreate()
    }
}

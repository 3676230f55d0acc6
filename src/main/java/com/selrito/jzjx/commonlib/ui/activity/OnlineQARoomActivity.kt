/*
 * Hosts an online Q&A room screen, opened through start with an OnlineQuItem put in the intent
 * under the key "data". setViewBinding inflates AOnlineQaRoomBinding for the BindingActivity base
 * class, and viewModels() creates the view model lazily on first access.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.data.server.OnlineQuItem
import com.selrito.jzjx.commonlib.databinding.AOnlineQaRoomBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.vm.OnlineQAViewModel

/**
 * 在线答疑房间
 */
class OnlineQARoomActivity : BindingActivity() {

    private var binding: AOnlineQaRoomBinding? = null
    private val viewModel: OnlineQAViewModel by viewModels()

    companion object {
        private const val TAG = "OnlineQAHostActivity"

        // Nothing starts when context is null. The item travels as an intent extra, so
        // OnlineQuItem must be Parcelable or Serializable for putExtra to accept it.
        fun start(context: Context?, item: OnlineQuItem) {
            if (context == null) return
            val intent = Intent(context, OnlineQARoomActivity::class.java)
            intent.putExtra("data", item)
            context?.startActivity(intent)
        }
    }

    override fun setViewBinding(): ViewBinding {
        return AOnlineQaRoomBinding.inflate(layoutInflater)
    }

    override fun initView() {

    }

    override fun initData() {

    }

    /**
     * 活动暂停时调用
     */
    override fun onLifecyclePause() {
        super.onLifecyclePause()
    }

    private fun hangUp(isSelf: Boolean) {
    }

    private fun startAudioCall() {
    }
}

/*
 * Shows the detail of one message. start puts the type and id extras into an Intent, and initView
 * reads them back, shows a loading indicator and asks the view model for that message. initData
 * then observes the result. Each result hides the indicator. A success fills the title bar and
 * renders the content as compact HTML, and a failure shows the server's message in a toast.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.MsgDetailBean
import com.selrito.jzjx.commonlib.databinding.ActivityMsgDetailBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.MsgViewModel

class MsgDetailActivity : BaseActivity<ActivityMsgDetailBinding>() {
    private val viewModel by viewModels<MsgViewModel>()

    override fun initView() {
        binding.msgDetailTitelbar.setOnClickListener { finish() }

        // Missing extras fall back to -1 and are still sent in the request.
        val type = intent.getIntExtra("type", -1)
        val id = intent.getIntExtra("id", -1)
        showLoading()
        viewModel.requestMsgDetail(type, id)

        initData()
    }

    private fun initData() {
        viewModel.msgDetailData.observe(this) {
            hideLoading()
            if (it.isSuccess()) {
                // A null title or content leaves that view as it was.
                it.data?.title?.let { binding.msgDetailTitelbar.setTitle(it) }
                it.data?.content?.let {
                    binding.msgDetailContent.text =
                        Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT)
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }

    companion object {
        fun start(context: Context?, type: Int, id: Int) {
            val intent = Intent(context, MsgDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            // With a null context no activity is started.
            context?.startActivity(intent)
        }
    }
}

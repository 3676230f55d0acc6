/*
 * Pages through one category of messages. start passes the category as an extra, and initView
 * closes the screen on -1, titles it by category, wires pull-to-refresh and load-more to request a
 * page, then triggers a first refresh. Each result observed in initData either replaces the list
 * or appends to it, chosen by the isRefresh flag that the requesting listener set, then ends the
 * matching animation. Rows wrap server records in MsgCenterMessage, and tapping one marks it read
 * and opens MsgDetailActivity.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.IMessage
import com.selrito.jzjx.commonlib.data.server.MsgCenterItem
import com.selrito.jzjx.commonlib.databinding.ActivityMsgListBinding
import com.selrito.jzjx.commonlib.ui.adapter.MsgAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.MsgViewModel

class MsgListActivity : BaseActivity<ActivityMsgListBinding>() {
    private val viewModel by viewModels<MsgViewModel>()
    /**
     * Shared with the adapter by reference, so each change to it is followed by the matching
     * notify call.
     */
    private val msgList = arrayListOf<IMessage>()
    private var msgAdapter: MsgAdapter? = null

    /**
     * Records which listener sent the latest request, and so whether a result replaces or appends
     * and which animation is finished.
     */
    private var isRefresh = true
    /**
     * One-based, so a refresh always restarts at page 1.
     */
    private var pageIndex = 1

    override fun initView() {
        val type = intent.getIntExtra("type", -1)
        if (type == -1) {
            finish()
            return
        }

        binding.msgListTitlebar.setOnBackClickListener { finish() }
        // A type other than these three leaves the title unset.
        when (type) {
            TYPE_SYSTEM -> binding.msgListTitlebar.setTitle(R.string.msg_system)
            TYPE_SCHOOL -> binding.msgListTitlebar.setTitle(R.string.msg_school)
            TYPE_QA -> binding.msgListTitlebar.setTitle(R.string.msg_qa)
        }

        binding.msgListRefresh.run {
            setOnRefreshListener() {
                isRefresh = true
                pageIndex = 1
                viewModel.requestMsgList(type, pageIndex)
            }
            setOnLoadMoreListener() {
                isRefresh = false
                // The page is advanced before the request; a failed load steps it back in the
                // observer, so the next load-more asks for that page again.
                pageIndex++
                viewModel.requestMsgList(type, pageIndex)
            }
        }

        binding.msgListRV.run {
            layoutManager = LinearLayoutManager(this@MsgListActivity)
            addItemDecoration(MsgAdapter.ItemDecoration())
            itemAnimator = null
            adapter = MsgAdapter(msgList).apply {
                setOnMsgClickListener {
                    val position = msgList.indexOf(it)
                    if (it is MsgCenterMessage) {
                        // Sets the flag on the record itself, so the redrawn row shows as read
                        // without a new request.
                        it.item.isRead = 1
                    }
                    msgAdapter?.notifyItemChanged(position)

                    MsgDetailActivity.start(this@MsgListActivity, it.msgType, it.msgID)
                }
            }.also { msgAdapter = it }
        }

        // Fires the refresh listener above, so the first load goes through the same path as a
        // pull-down.
        binding.msgListRefresh.autoRefresh()

        initData()
    }

    private fun initData() {
        viewModel.msgListData.observe(this) {
            if (it.isSuccess()) {
                if (isRefresh) {
                    // With 20 rows shown, rows 0 to 19 are reported removed before the new first
                    // page is appended.
                    val oldPos = msgList.size
                    msgList.clear()
                    msgAdapter?.notifyItemRangeRemoved(0, oldPos)
                }

                val currentPos = msgList.size
                // Null records append nothing, and the insert count below is then 0.
                msgList.addAll(it.data?.records.orEmpty().map { item -> MsgCenterMessage(item) })
                // With 20 rows and a page of 10, this inserts at position 20 with a count of 10.
                msgAdapter?.notifyItemRangeInserted(currentPos, msgList.size - currentPos)
            } else {
                ToastUtils.showShort(it.msg)
                // Only a failed load-more steps the page back, because a refresh always asks for
                // page 1.
                if (!isRefresh) pageIndex--
            }

            if (isRefresh) {
                binding.msgListRefresh.finishRefresh()
            } else {
                binding.msgListRefresh.finishLoadMore()
            }
        }
    }

    companion object {
        const val TYPE_SYSTEM = 0
        const val TYPE_SCHOOL = 1
        const val TYPE_QA = 2

        fun start(context: Context?, type: Int) {
            val intent = Intent(context, MsgListActivity::class.java)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
}

/** A record of the server's message page as a row of the list; its read flag is the record's own. */
private class MsgCenterMessage(val item: MsgCenterItem) : IMessage {
    override val msgID: Int get() = item.id ?: -1
    override val msgType: Int get() = item.type ?: -1
    override val msgTitle: String get() = item.title ?: ""
    override val msgContent: String get() = item.content ?: ""
    override val msgTime: String get() = item.createTime ?: ""
    override fun getIsRead(): Boolean = item.isRead == 1
}

/*
 * Shows a paged, pull-to-refresh list of live classes of one of three kinds (sign-up, on air or
 * playback), chosen by the "type" intent extra. start builds that intent, initView sets up the
 * title, refresh callbacks and list and then requests page 1, and initData sends each of the view
 * model's three result streams to updateData. requestData and updateData share isRefresh and
 * dataPage: requestData sets both before calling the view model, and updateData reads them to
 * decide whether to clear the list, roll back the page and which refresh animation to end.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.LiveClsBean
import com.selrito.jzjx.commonlib.data.server.LiveClsItem
import com.selrito.jzjx.commonlib.databinding.ALiveClsListBinding
import com.selrito.jzjx.commonlib.ui.adapter.live.LiveClsAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.vm.LiveClsViewModel

class LiveClsListActivity : BindingActivity() {
    companion object {
        const val TYPE_SIGN_UP = 0 //报名页面
        const val TYPE_AIR = 1 //正在直播页面
        const val TYPE_RECORD = 2 //直播回放页面

        /**
         * A null context returns without starting anything; the title extra is only put when a
         * title is given, so initView's fallback title applies.
         */
        fun start(context: Context?, type: Int, title: String? = null) {
            if (context == null) return
            val intent = Intent(context, LiveClsListActivity::class.java)
            intent.putExtra("type", type)
            if (title != null) {
                intent.putExtra("title", title)
            }
            context?.startActivity(intent)
        }
    }

    private lateinit var binding: ALiveClsListBinding
    private val viewModel: LiveClsViewModel by viewModels()
    private val liveClsAdapter: LiveClsAdapter = LiveClsAdapter()
    /**
     * Holds the mode of the latest request, because the view model result carries no page or mode
     * of its own.
     */
    private var isRefresh: Boolean = true
    private var dataPage: Int = 1

    override fun setViewBinding(): ViewBinding {
        return ALiveClsListBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = getViewBinding() as ALiveClsListBinding
        // A missing or blank title falls back to the string resource.
        intent.getStringExtra("title").let {
            if (it.isNullOrBlank()) binding.liveClsTitlebar.setTitle(R.string.home_btn_zbkt)
            else binding.liveClsTitlebar.setTitle(it)
        }

        binding.liveClsTitlebar.setOnBackClickListener {
            finish()
        }
        // A missing extra opens the sign-up list.
        val type = intent.getIntExtra("type", TYPE_SIGN_UP)


        binding.liveClsRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
        binding.liveClsRefresh.setOnRefreshListener {
            requestData(type, true)
        }
        binding.liveClsRefresh.setOnLoadMoreListener {
            requestData(type, false)
        }

        binding.liveClsListRV.layoutManager = LinearLayoutManager(this@LiveClsListActivity)
        binding.liveClsListRV.adapter = liveClsAdapter
        // The clicked row's id is passed on to the detail screen.
        liveClsAdapter.setOnItemClickListener { adapter, view, position ->
            val liveClsItem = adapter.data[position] as LiveClsItem
            LiveClsDetailActivity.start(this, liveClsItem.id)
        }

        showLoading()
        requestData(type, true)
    }

    override fun initData() {
        // All three streams go to the same handler; only the one matching the requested type is
        // asked for data by requestData.
        viewModel.liveClsSignUpData.observe(this) {
            updateData(it)
        }
        viewModel.liveClsAirData.observe(this) {
            updateData(it)
        }
        viewModel.liveClsRecordData.observe(this) {
            updateData(it)
        }
    }

    /**
     * Swipe-down passes true and restarts at page 1; swipe-up passes false and asks for the next
     * page.
     */
    private fun requestData(type: Int, isRefresh: Boolean) {
        this.isRefresh = isRefresh
        if (isRefresh) {
            dataPage = 1
        } else {
            // The page is advanced before the response arrives and is rolled back in updateData
            // when the request fails, so the next load-more asks for the same page again.
            dataPage++
        }
        // A type other than the three constants sends no request.
        when (type) {
            TYPE_SIGN_UP -> viewModel.requestLiveClsSignUp(dataPage)
            TYPE_AIR -> viewModel.requestLiveClsAir(dataPage)
            TYPE_RECORD -> viewModel.requestLiveClsRecord(dataPage)
        }

    }

    /**
     * Loading is hidden and the refresh animation ended on both success and failure.
     */
    private fun updateData(liveClsBean: LiveClsBean) {
        hideLoading()
        liveClsBean.apply {
            if (isSuccess()) {
                if (isRefresh) {
                    // Clearing on refresh only replaces the list; load-more appends the new
                    // records after the existing rows.
                    liveClsAdapter.clearData()
                }
                // Null data or records adds nothing, so a refresh that returns none leaves the
                // list empty.
                data?.records?.let { liveClsAdapter.addData(it) }
            } else {
                ToastUtils.showShort(msg)
                // For example, after pages 1 and 2 a load-more sets the page to 3; if it fails,
                // the page goes back to 2.
                if (!isRefresh) this@LiveClsListActivity.dataPage--
            }
        }
        if (isRefresh) {
            binding.liveClsRefresh.finishRefresh()
        } else {
            binding.liveClsRefresh.finishLoadMore()
        }
    }
}

/*
 * Shows a survey screen with a banner above a paged list of survey records. Pull-to-refresh
 * reloads the banner and page 1 of the list, and load-more asks for the next page. Both requests
 * go through the view model. The observers registered in initData write the results into the
 * shared lists and close the refresh or load-more indicator. The fields isRefresh and pageIndex
 * are set by the refresh listeners and read by the list observer, which uses them to decide
 * between replacing and appending. The banner auto-plays only while the screen is resumed.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.local.IBannerData
import com.selrito.jzjx.commonlib.data.server.InvestigationRecord
import com.selrito.jzjx.commonlib.databinding.ActivityQuInvestigationBinding
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.ui.activity.search.SearchInvestigationActivity
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.adapter.CustomBannerAdapter
import com.selrito.jzjx.commonlib.ui.adapter.QuInvestigationAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.WidgetUtil
import com.selrito.jzjx.commonlib.vm.QuInvestigationViewModel

/**
 * 调查问卷
 */
class QuInvestigationActivity : BaseActivity<ActivityQuInvestigationBinding>() {
    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.run {
                val intent = Intent(context, QuInvestigationActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private val viewModel: QuInvestigationViewModel by viewModels()

    private var contentAdapter: QuInvestigationAdapter? = null
    private val bannerDataList = ArrayList<IBannerData>()
    private val contentList = ArrayList<InvestigationRecord>()

    /**
     * Tells the list observer whether to replace or append the list, and which indicator to
     * finish.
     */
    private var isRefresh = true
    private var pageIndex = 1

    override fun initView() {
        binding.titleBar.setOnBackClickListener { finish() }
        binding.titleBar.setOnFunctionBtnClickListener { SearchInvestigationActivity.start(this) }

        val bannerAdapter = CustomBannerAdapter(bannerDataList)
        binding.adBanner.adapter = bannerAdapter
        WidgetUtil.initBannerConfig(this, binding.adBanner)
        binding.adBanner.setOnClickListener {
            //banner无点击事件
        }

        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            pageIndex = 1
            //banner
            viewModel.getInvestigationAd()
            //list
            viewModel.getInvestigationList(null, pageIndex)
        }
        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            // The page number goes up before the request is sent. After a refresh loads page 1,
            // the first load-more asks for page 2.
            pageIndex += 1
            //list
            viewModel.getInvestigationList(null, pageIndex)
        }
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.itemAnimator = null
        binding.recycleView.addItemDecoration(QuInvestigationAdapter.ItemDecoration())
        // The adapter is given the same contentList instance, so the observer's changes plus its
        // notify calls update the rows.
        contentAdapter = QuInvestigationAdapter(null, contentList)
        contentAdapter?.run {
            setOnItemClickListener {
                // it is the clicked position, used as an index into contentList.
                val url = HttpConstants.getInvestigationUrl(contentList[it].url)
                LogUtil.i("getInvestigationUrl", "url=$url")
                WebActivity.start(this@QuInvestigationActivity, url)
            }
        }
        binding.recycleView.adapter = contentAdapter

        initData()
        // Triggers the refresh listener, so the first load takes the same path as a manual pull.
        binding.refreshView.autoRefresh()
    }

    private fun initData() {
        viewModel.qaInvestigationBannerData.observe(this) {
            if (it.isSuccess()) {
                bannerDataList.clear()
                // The banner list is rebuilt from scratch. Null records leave it empty, and null
                // entries are dropped.
                it.data?.records?.filterNotNull()?.forEach { data ->
                    bannerDataList.add(data)
                }
                binding.adBanner.setDatas(bannerDataList)
            } else {
                ToastUtils.showShort(it.msg)
            }
            // Guarded because the banner is requested only on refresh, and the list observer may
            // already have finished it.
            if (binding.refreshView.isRefreshing) {
                binding.refreshView.finishRefresh()
            }
        }
        viewModel.qaInvestigationListData.observe(this) {
            if (it.isSuccess()) {
                val list = it.data.records
                if (isRefresh) {
                    // On refresh, the old rows are removed before the new ones are added. For
                    // example, 20 old rows cause a removal of range 0 to 20.
                    val oldPos = contentList.size
                    contentList.clear()
                    contentAdapter?.notifyItemRangeRemoved(0, oldPos)
                }
                // New rows go at the end. With 20 rows and 10 new ones, the insert starts at
                // position 20 with a count of 10.
                val oldSize = contentList.size
                contentList.addAll(list)
                contentAdapter?.notifyItemRangeInserted(oldSize, list.size)
            } else {
                ToastUtils.showShort(it.msg)
            }
            // The indicator is closed on success and on failure alike.
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
        }
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        binding.adBanner.start()
    }

    override fun onLifecyclePause() {
        super.onLifecyclePause()
        binding.adBanner.stop()
    }

}

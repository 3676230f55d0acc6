/*
 * Shows paged investigation search results for the query passed in the intent, with
 * pull-to-refresh and load-more. Each listener sets the refresh flag and page number before asking
 * the view model. A single LiveData observer then replaces or appends records and finishes the
 * spinner that matches the flag. Tapping an item opens that record's URL in a web screen.
 */
package com.selrito.jzjx.commonlib.ui.activity.search

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.InvestigationRecord
import com.selrito.jzjx.commonlib.databinding.ActivitySearchResultBinding
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.adapter.QuInvestigationAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.QuInvestigationViewModel

class SearchInvestigationResultActivity : BaseActivity<ActivitySearchResultBinding>() {

    /**
     * Null if the extra is missing; it is still passed to the adapter and view model as is.
     */
    private var contentInput: String? = null
    private val viewModel by viewModels<QuInvestigationViewModel>()
    private var contentAdapter: QuInvestigationAdapter? = null
    private val contentList = ArrayList<InvestigationRecord>()
    /**
     * Tells the shared observer whether the latest response replaces the list or is appended; each
     * listener sets it before its request.
     */
    private var isRefresh = true
    /**
     * Page numbers start at 1; a refresh resets it to 1.
     */
    private var pageIndex=1

    companion object {
        /**
         * If context is null, nothing is started.
         */
        fun start(context: Context?, contentInput: String) {
            val tempIntent = Intent(context, SearchInvestigationResultActivity::class.java)
            tempIntent.putExtra("content_input", contentInput)
            context?.startActivity(tempIntent)
        }
    }

    override fun initView() {
        contentInput = intent.getStringExtra("content_input")
        binding.searchTName.text = contentInput
        binding.backBtn.setOnClickListener { finish() }

        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            pageIndex=1
            binding.refreshView.setEnableLoadMore(true)
            viewModel.getInvestigationList(contentInput, pageIndex)
        }
        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            // The page number increments before the request and is rolled back in the observer if
            // the load fails.
            pageIndex++
            viewModel.getInvestigationList(contentInput, pageIndex)
        }

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.itemAnimator = null
        binding.recycleView.addItemDecoration(QuInvestigationAdapter.ItemDecoration())
        // The adapter gets this same list instance, so every change to contentList is followed by
        // a matching notify call.
        contentAdapter = QuInvestigationAdapter(contentInput, contentList)
        contentAdapter?.setOnItemClickListener {
            // it is the tapped position, used as an index into the shared contentList.
            val url = HttpConstants.getInvestigationUrl(contentList[it].url)
            LogUtil.i("getInvestigationUrl", "url=$url")
            WebActivity.start(
                this,
                url
            )
        }
        binding.recycleView.adapter = contentAdapter
        // The observer is registered before the first load is triggered below.
        initData()
        // Fires the refresh listener, so the first request is for page 1.
        binding.refreshView.autoRefresh()
    }

    private fun initData() {
        viewModel.qaInvestigationListData.observe(this) {
            if (it.isSuccess()) {
                // A success with null data or null records changes nothing, but the spinner is
                // still finished below.
                it.data?.let { data->
                    data.records?.let {list->
                        if (isRefresh) {
                                // Example: with 20 rows shown, rows 0 to 19 are reported removed
                                // before the new page is inserted from position 0.
                                val oldPos = contentList.size
                                contentList.clear()
                            contentAdapter?.notifyItemRangeRemoved(0,oldPos)
                        }
                        // After a refresh this is 0; on load-more with 20 rows and 10 new ones,
                        // positions 20 to 29 are inserted.
                        val oldSize=contentList.size
                        contentList.addAll(list)
                        contentAdapter?.notifyItemRangeInserted(oldSize,list.size)
                    }
                }
            } else {
                // Failures leave the list untouched and step a load-more's page back; the spinner is
                // finished below.
                ToastUtils.showShort(it.msg)
                if (!isRefresh) pageIndex--
            }
            // Only the spinner matching the current flag is finished, whether the response
            // succeeded or failed.
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }

        }


    }

}

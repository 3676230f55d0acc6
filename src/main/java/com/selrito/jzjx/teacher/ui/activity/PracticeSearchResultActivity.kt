/*
 * Shows the practices found for a search text as a paged list that reloads on pull and grows when
 * scrolled to the end. initView binds an adapter to dataList. Both gestures then set isRefresh and
 * pageIndex before asking the view model for a page. The single observer of practiceCenterData
 * reads those same two fields to decide which spinner to stop and whether the reply replaces or
 * extends the list. The reply carries no page of its own, so the fields must be set before each
 * request. autoRefresh at the end starts the first load through the refresh path.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord
import com.selrito.jzjx.commonlib.databinding.ActivitySearchResultBinding
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.ui.adapter.PracticeCenterAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

/**
 * The practices whose title matches the search text, page by page; a tap opens the practice.
 */
class PracticeSearchResultActivity : BaseActivity<ActivitySearchResultBinding>() {

    companion object {
        fun start(context: Context?, inputContent: String) {
            context?.startActivity(
                Intent(context, PracticeSearchResultActivity::class.java).putExtra("input_content", inputContent)
            )
        }
    }

    private val viewModel by viewModels<PracticeCenterViewModel>()
    private val dataList = arrayListOf<PracticeListDataRecord>()
    private var practiceCenterAdapter: PracticeCenterAdapter? = null
    private var inputContent: String? = null
    /**
     * Next page to ask for, starting at 1. Load more raises it before the request, and the
     * observer lowers it again if that page fails.
     */
    private var pageIndex = 1
    private var isRefresh = true

    override fun initView() {
        binding.backBtn.setOnClickListener { finish() }
        inputContent = intent.getStringExtra("input_content")
        binding.searchTName.text = inputContent

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.addItemDecoration(PracticeCenterAdapter.ItemDecoration())
        practiceCenterAdapter = PracticeCenterAdapter(dataList)
        practiceCenterAdapter?.setOnItemClickListener {
            // it is the tapped row's position in dataList, the same list the adapter draws, so the
            // id is the shown practice's.
            PracticeDetailActivity.start(this, null, dataList[it].id)
        }
        binding.recycleView.adapter = practiceCenterAdapter

        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            pageIndex = 1
            binding.refreshView.setEnableLoadMore(true)
            viewModel.searchPracticeCenterList(pageIndex, inputContent)
        }
        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            pageIndex++
            viewModel.searchPracticeCenterList(pageIndex, inputContent)
        }

        viewModel.practiceCenterData.observe(this) {
            if (isRefresh) binding.refreshView.finishRefresh() else binding.refreshView.finishLoadMore()
            if (it.isSuccess) {
                if (isRefresh) {
                    practiceCenterAdapter?.notifyItemRangeRemoved(0, dataList.size)
                    dataList.clear()
                }
                // On refresh the old rows are announced as removed and dropped first, so oldPos is
                // 0. Otherwise new rows go after the old: 20 rows plus 10 records are inserted at
                // positions 20 to 29.
                val oldPos = dataList.size
                dataList.addAll(it.data.records)
                practiceCenterAdapter?.notifyItemRangeInserted(oldPos, it.data.records.size)
            } else if (!isRefresh) {
                // A failed load more undoes its increment. If page 3 fails, pageIndex returns to 2
                // and the next pull asks for 3 again. A failed refresh keeps the old rows.
                pageIndex--
            }
        }
        binding.refreshView.autoRefresh()
    }
}

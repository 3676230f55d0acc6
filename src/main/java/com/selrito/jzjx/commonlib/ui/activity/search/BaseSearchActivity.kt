/*
 * Serves as the base search screen. initView wires up the back button, the search button and the
 * history list, and subclasses decide what a search does in onSearchClick and which history kind
 * applies in getSearchHistoryType. The history list uses a vertical linear layout inside a refresh
 * container with both pull-to-refresh and load-more turned off.
 */
package com.selrito.jzjx.commonlib.ui.activity.search

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrito.jzjx.commonlib.databinding.ActivitySearchBinding
import com.selrito.jzjx.commonlib.ui.adapter.SearchHistoryAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.BaseSearchViewModel

/**
 * 搜索引擎基类
 **/
abstract class BaseSearchActivity : BaseActivity<ActivitySearchBinding>() {

    private val viewModel: BaseSearchViewModel by viewModels()
    private var searchHistoryAdapter: SearchHistoryAdapter? = null

    override fun initView() {
        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.deleteAll.setOnClickListener {
        }
        binding.searchBtn.setOnClickListener {
            // Only non-empty text reaches onSearchClick, and it is not trimmed, so input made of a
            // single space still starts a search.
            val inputContent = binding.inputSearch.text.toString()
            if (inputContent.isNotEmpty()) {
                onSearchClick(inputContent)
            }
        }
        searchHistoryAdapter?.setOnDeteleItemClickListener {
            searchHistoryAdapter?.notifyItemRemoved(it)
        }
        searchHistoryAdapter?.setOnHistoryItemClickListener {
            // A history tap replays the search button's click, so the search runs on whatever text
            // is currently in the input box.
            binding.searchBtn.callOnClick()
        }

        binding.historyRecler.layoutManager = LinearLayoutManager(this)
        binding.historyRecler.adapter = searchHistoryAdapter
        binding.historyRefresh.setEnableLoadMore(false)
        binding.historyRefresh.setEnableRefresh(false)
        binding.historyRefresh.autoRefresh()
    }

    abstract fun onSearchClick(inputContent: String)

    abstract fun getSearchHistoryType(): Int
}

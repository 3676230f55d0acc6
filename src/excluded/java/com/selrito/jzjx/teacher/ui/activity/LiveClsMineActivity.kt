/*
 * Shows the teacher's own live classes in three tabs chosen by a radio group, and each tab keeps
 * its own cached list and page counter. Pull-to-refresh and load-more ask the view model for one
 * page of the current tab. The observer in initData adds the results to that tab's cache and to
 * the shared list the adapter draws, then turns the tabs back on. The tabs stay disabled while a
 * request runs, so currentRadio still names the tab that asked when the result comes back.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.selrito.jzjx.commonlib.data.server.LiveClsMineItem
import com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ALiveClsMineBinding
import com.selrito.jzjx.teacher.ui.adapter.LiveClsMineAdapter
import com.selrito.jzjx.teacher.vm.LiveClassViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveClsMineActivity: BindingActivity() {

    private val viewModel by viewModels<LiveClassViewModel>()

    /**
     * Holds one cached list per tab, indexed by the radio button's tag.
     */
    private val dataList = ArrayList<ArrayList<LiveClsMineItem>>()
    /**
     * Holds the next page per tab, and init sets each one to 1. Tags outside 0..2 would index past
     * these arrays.
     */
    private val pageList = IntArray(3)

    lateinit var binding: ALiveClsMineBinding
    private var currentRadio = 0
    private var adapter: LiveClsMineAdapter? = null
    /**
     * The adapter keeps this same list, so it is changed in place and every change is followed by
     * a notify call.
     */
    private val displayList = ArrayList<LiveClsMineItem>()
    /**
     * Set by the last request, it tells the observer whether to replace or append and which finish
     * call to make.
     */
    private var isRefresh = true

    init {
        for (i in pageList.indices) {
            pageList[i] = 1
            dataList.add(ArrayList())
        }
    }

    override fun setViewBinding(): ViewBinding {
        return ALiveClsMineBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ALiveClsMineBinding

        binding.myClsTitlebar.setOnBackClickListener { finish() }
        binding.myClsTitlebar.setOnTextFuncClickListener { LiveClsCreateActivity.start(this) }

        binding.myClsRadio.setOnCheckedChangeListener { group, checkedId ->
            group.children.forEach {
                if (it is RadioButton) {
                    if (it.id == checkedId) {
                        it.setTextColor(getColor(R.color.white))
                        currentRadio = it.tag.toString().toInt()
                        // An empty cache starts autoRefresh, which runs the refresh listener
                        // below. A filled cache is redrawn with no request.
                        if (dataList[currentRadio].isEmpty()) {
                            binding.myClsRefresh.autoRefresh()
                        } else {
                            refreshDisplayData(currentRadio, dataList[currentRadio])
                        }
                    } else {
                        it.setTextColor(getColor(R.color.text_black_101010))
                    }
                }
            }
        }

        binding.myClsRefresh.setOnRefreshListener {
            isRefresh = true
            pageList[currentRadio] = 1
            viewModel.requestMyLiveCls(currentRadio, pageList[currentRadio])
            binding.myClsRadio.children.forEach { it.isEnabled = false }
        }
        binding.myClsRefresh.setOnLoadMoreListener {
            isRefresh = false
            // The page is raised before the request, and the observer lowers it again if the
            // request fails.
            pageList[currentRadio] += 1
            viewModel.requestMyLiveCls(currentRadio, pageList[currentRadio])
            binding.myClsRadio.children.forEach { it.isEnabled = false }
        }
        binding.myClsRV.layoutManager = LinearLayoutManager(this)
        binding.myClsRV.itemAnimator = null
        adapter = LiveClsMineAdapter(displayList).apply {
            setActionClickListener { data ->
                LiveClsDetailActivity.start(this@LiveClsMineActivity, data.id)
            }
        }
        binding.myClsRV.adapter = adapter

        binding.myClsRefresh.autoRefresh()
    }

    override fun initData() {
        viewModel.myLiveClsData.observe(this) {
            if (it.second.isSuccess) {
                if (isRefresh) {
                    // The size is read before clearing so the adapter can be told how many rows
                    // went away.
                    val oldPos = displayList.size
                    dataList[currentRadio].clear()
                    displayList.clear()
                    adapter?.notifyItemRangeRemoved(0, oldPos)
                }
                // On refresh this is 0. On load-more with 20 cached rows and 10 new ones, rows 20
                // to 29 are inserted.
                val currentPos = dataList[currentRadio].size
                dataList[currentRadio].addAll(it.second.data.records)
                displayList.addAll(it.second.data.records)
                adapter?.notifyItemRangeInserted(currentPos, it.second.data.records.size)
            } else {
                ToastUtils.showShort(it.second.msg)
                if (!isRefresh) {
                    // Rolling back the page means the next load-more asks for the same page again.
                    pageList[currentRadio] -= 1
                }
            }
            if (isRefresh) {
                binding.myClsRefresh.finishRefresh()
            } else {
                binding.myClsRefresh.finishLoadMore()
            }
            // Re-enable the tabs once the refresh layout has settled
            lifecycleScope.launch {
                delay(100)
                // Polls every 100 ms until the refresh layout reports no active state, and only
                // then turns the tabs back on.
                while (binding.myClsRefresh.state != RefreshState.None) {
                    delay(100)
                }
                binding.myClsRadio.children.forEach { it.isEnabled = true }
            }
        }
    }

    private fun refreshDisplayData(type: Int, data: List<LiveClsMineItem>) {
        // The only caller passes currentRadio as type, so currentRadio + 1 never equals type and
        // the list is always cleared.
        if (isRefresh || currentRadio + 1 != type) {
            val oldCount = displayList.size
            displayList.clear()
            adapter?.notifyItemRangeRemoved(0, oldCount)
        }
        val oldSize = displayList.size
        displayList.addAll(data)
        // After clearing, oldSize is 0 and displayList.size equals the number of rows just added.
        adapter?.notifyItemRangeInserted(oldSize, displayList.size)
    }

    companion object {
        fun start(context: Context?) {
            // A null context makes this do nothing.
            context?.startActivity(Intent(context, LiveClsMineActivity::class.java))
        }
    }
}

/*
 * Shows the user's own live classes as a paged list split across three radio tabs. Each tab's tag
 * parses to an index 0–2, which selects its entry in the per-tab arrays and is sent as the type of
 * each view-model request. Pull-to-refresh resets that tab's page to 1 and load-more advances it.
 * Both kinds of request disable the tabs, so currentRadio stays fixed until the response arrives.
 * The observer in initData fills the adapter, finishes the gesture and then re-enables the tabs,
 * with isRefresh telling it which kind of request is pending.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.selrito.jzjx.commonlib.data.server.LiveClsMineItem
import com.selrito.jzjx.commonlib.ui.activity.LiveClsDetailActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ALiveClsMineBinding
import com.selrito.jzjx.teacher.ui.adapter.LiveClsMineAdapter
import com.selrito.jzjx.teacher.vm.LiveClsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveClsMineActivity : BindingActivity() {

    companion object {
        /**
         * A null context is ignored, so callers may pass one without checking it.
         */
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(this, LiveClsMineActivity::class.java))
            }
        }
    }

    lateinit var binding: ALiveClsMineBinding
    /**
     * The selected tab's index, read from its tag; it indexes dataList and pageList and is the
     * type passed to requestMyLiveCls.
     */
    private var currentRadio = 0

    private val viewModel by viewModels<LiveClsViewModel>()
    /**
     * One cached list per tab; selecting a tab whose list is empty starts a refresh instead of
     * reusing the cache.
     */
    private val dataList = arrayListOf(arrayListOf<LiveClsMineItem>(), arrayListOf(), arrayListOf())
    /**
     * The page last requested for each tab, starting at 1; for example, two load-mores on tab 2
     * leave pageList[2] at 3.
     */
    private val pageList = IntArray(3) { 1 }
    private val displayList = ArrayList<LiveClsMineItem>()
    private var adapter = LiveClsMineAdapter()

    private var isRefresh = true

    override fun setViewBinding() = ALiveClsMineBinding.inflate(layoutInflater)

    override fun initView() {
        binding = viewBinding as ALiveClsMineBinding

        binding.myClsTitlebar.setOnBackClickListener {
            finish()
        }

        binding.myClsTitlebar.setOnTextFuncClickListener {
            LiveClsCreateActivity.start(this)
        }

        binding.myClsRadio.setOnCheckedChangeListener { group, checkedId ->
            for (item in group.children) {
                if (item is RadioButton) {
                    if (item.id == checkedId) {
                        item.setTextColor(getColor(R.color.white))
                        // Each tag must be a numeric string from 0 to 2, otherwise toInt throws or
                        // the array lookups fall out of range.
                        currentRadio = item.tag.toString().toInt()
                        if (dataList[currentRadio].isEmpty()) {
                            binding.myClsRefresh.autoRefresh()
                        } else {
                            refreshDisplayData(currentRadio, dataList[currentRadio])
                        }
                    } else {
                        item.setTextColor(getColor(R.color.text_black_101010))
                    }
                }
            }
        }

        binding.myClsRefresh.setOnRefreshListener {
            isRefresh = true
            pageList[currentRadio] = 1
            viewModel.requestMyLiveCls(currentRadio, pageList[currentRadio])
            for (child in binding.myClsRadio.children) {
                child.isEnabled = false
            }
        }

        binding.myClsRefresh.setOnLoadMoreListener {
            isRefresh = false
            // This is incremented before the request; the observer decrements it again if the
            // request fails.
            pageList[currentRadio]++
            viewModel.requestMyLiveCls(currentRadio, pageList[currentRadio])
            for (child in binding.myClsRadio.children) {
                child.isEnabled = false
            }
        }

        binding.myClsRV.layoutManager = LinearLayoutManager(this)
        binding.myClsRV.itemAnimator = null

        adapter.setActionClickListener {
            LiveClsDetailActivity.start(this, it.id)
        }

        binding.myClsRV.adapter = adapter

        showLoading()
        // The first page of tab 0 loads on open without a pull gesture, so the initial isRefresh
        // value of true makes the observer clear the adapter before filling it.
        viewModel.requestMyLiveCls(currentRadio, pageList[currentRadio])
    }

    override fun initData() {
        viewModel.myLiveClsData.observe(this) {
            hideLoading()
            if (it.second.isSuccess) {
                if (isRefresh) {
                    adapter.clearData()
                }
                adapter.addData(it.second.data.records)
            } else {
                ToastUtils.showShort(it.second.msg)
                // This undoes the load-more increment, so the next attempt asks for the same page
                // again.
                if (!isRefresh) pageList[currentRadio]--
            }
            if (isRefresh) {
                binding.myClsRefresh.finishRefresh()
            } else {
                binding.myClsRefresh.finishLoadMore()
            }
            // Re-enable the tabs only once the refresh layout has settled
            lifecycleScope.launch {
                delay(100)
                // This polls every 100 ms until the finish animation has returned the layout to
                // RefreshState.None.
                while (binding.myClsRefresh.state != RefreshState.None) {
                    delay(100)
                }
                for (child in binding.myClsRadio.children) {
                    child.isEnabled = true
                }
            }
        }
    }

    /**
     * Appends a tab's cached list to the adapter, clearing the adapter first when the condition
     * below holds.
     */
    private fun refreshDisplayData(type: Int, data: List<LiveClsMineItem>) {
        if (isRefresh || currentRadio + 1 != type) {
            adapter.clearData()
        }
        adapter.addData(data)
    }
}

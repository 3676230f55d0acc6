/*
 * Shows a teacher's online question list split into groups chosen by a radio group, with
 * pull-to-refresh and paged loading for each group. Each radio child gets its own cached list and
 * page counter, and the adapter only ever shows a copy of one group's cache. Requests go through
 * OnlineViewModel, and results come back through the LiveData observers registered in initData.
 * Only one request context is tracked at a time (isRefresh and requestRadio), so a response is
 * stored under the group and mode of the most recent request. Accept and refuse actions from the
 * adapter call the view model, and on success either open the QA room or reload the current group.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.OnlineQuBean
import com.selrito.jzjx.commonlib.data.server.OnlineQuItem
import com.selrito.jzjx.commonlib.ui.activity.OnlineQARoomActivity
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityOnlineQaBinding
import com.selrito.jzjx.teacher.ui.adapter.OnlineQuAdapter
import com.selrito.jzjx.teacher.vm.OnlineViewModel

class OnlineQAActivity : BaseActivity<ActivityOnlineQaBinding>() {

    /**
     * Index of the selected group, read from the checked radio button's tag; it indexes both
     * dataList and pageIndexList.
     */
    private var currentRadio: Int = 0
    private var quAdapter: OnlineQuAdapter? = null
    private val quVm: OnlineViewModel by viewModels()
    /**
     * Backing list handed to the adapter; notifyDisplayData replaces all of its contents with one
     * group's cache.
     */
    private val displayList = ArrayList<OnlineQuItem>()

    /**
     * true -> 刷新数据 / false -> 加载更多
     */
    private var isRefresh = true

    /**
     * 所有在线提问列表的缓存，按分组索引
     */
    private var dataList = ArrayList<ArrayList<OnlineQuItem>>()

    /**
     * 所有分组的分页指示器
     */
    private var pageIndexList = ArrayList<Int>()

    /**
     * 最近一次列表请求所属的分组索引
     */
    private var requestRadio = 0


    override fun initView() {

        binding.onlineTitlebar.setOnBackClickListener {
            finish()
        }
        binding.onlineTitlebar.setOnFunctionBtnClickListener {
            OnlineQASettingsActivity.start(this)
        }

        // Adds one empty cache and a page counter starting at 1 per radio child, so tag indices
        // must stay below the child count; for example, three children allow indices 0 to 2.
        binding.onlineRadio.children.forEachIndexed { _, _ ->
            dataList.add(ArrayList())
            pageIndexList.add(1)
        }

        binding.onlineRV.layoutManager = LinearLayoutManager(this)
        quAdapter = OnlineQuAdapter(displayList)
        // Refusing sends status 4 for the item, and the result arrives through refuseQAData.
        quAdapter?.setOnRefuseListener {
            showLoading()
            quVm.handleOnlineStudent(it.id, 4)
        }
        // An item already at status 2 opens the room directly; otherwise status 2 is requested
        // first, and the room opens only when acceptQAData reports success.
        quAdapter?.setOnAcceptListener {
            if (it.status == 2) {
                OnlineQARoomActivity.start(this, it)
            } else {
                showLoading()
                quVm.handleOnlineStudent(it.id, 2)
            }
        }
        binding.onlineRV.adapter = quAdapter

        binding.onlineRefresh.setOnRefreshListener {
            isRefresh = true
            // Refresh restarts the current group at page 1, and handleStudentListData then clears
            // that group's cache before adding the records.
            pageIndexList[currentRadio] = 1
            requestStudentList(currentRadio, pageIndexList[currentRadio])
        }
        binding.onlineRefresh.setOnLoadMoreListener {
            isRefresh = false
            // The page is advanced before the request and is rolled back if the request fails.
            pageIndexList[currentRadio]++
            requestStudentList(currentRadio, pageIndexList[currentRadio])
        }

        binding.onlineRadio.setOnCheckedChangeListener { group, checkedId ->
            group.children.forEach { child ->
                if (child is RadioButton) {
                    if (child.id == checkedId) {
                        child.setTextColor(getColor(R.color.white))
                        // The tag is parsed as an integer index, so every radio button needs a
                        // numeric tag.
                        currentRadio = child.tag.toString().toInt()
                        // A group is fetched automatically only while its cache is empty; a filled
                        // cache is shown as it is.
                        if (dataList[currentRadio].isEmpty()) {
                            binding.onlineRefresh.autoRefresh()
                        }
                    } else {
                        child.setTextColor(getColor(R.color.text_black_101010))
                    }
                }
            }
            // Runs after the loop so the newly selected group's cache replaces the displayed
            // items, even while that group's refresh is still pending.
            notifyDisplayData(dataList[currentRadio])
        }
        binding.onlineRefresh.autoRefresh()
        initData()
    }

    private fun initData() {
        quVm.onlineQuData.observe(this) {
            handleStudentListData(it)
        }
        quVm.acceptQAData.observe(this) {
            hideLoading()
            if (it.second.isSuccess) {
                // The room opens with the item whose id the response returns, looked up in the
                // displayed list; if that item is no longer shown, nothing opens.
                val currentItem = displayList.firstOrNull { item ->
                    item.id == it.first
                }
                if (currentItem != null) {
                    OnlineQARoomActivity.start(this, currentItem)
                }
            } else {
                ToastUtils.showShort(it.second.msg)
            }
        }
        quVm.refuseQAData.observe(this) {
            hideLoading()
            if (it.second.isSuccess) {
                // A successful refusal reloads the current group from page 1 through the refresh
                // listener.
                binding.onlineRefresh.autoRefresh()
            } else {
                ToastUtils.showShort(it.second.msg)
            }
        }
    }

    private fun requestStudentList(type: Int, page: Int) {
        requestRadio = type
        // Group 0 asks for statuses "1,2" and every other group for "0,3,4,5"; the page number
        // comes from the current group's counter.
        if (type == 0) {
            quVm.requestOnlineQuList(null, "1,2", null, pageIndexList[currentRadio])
        } else {
            quVm.requestOnlineQuList(null, "0,3,4,5", null, pageIndexList[currentRadio])
        }
    }

    /**
     * The response is written into the group that issued the request; the shown list is only
     * redrawn if that group is still selected.
     */
    private fun handleStudentListData(quData: OnlineQuBean) {
        if (!quData.isSuccess) {
            ToastUtils.showShort(quData.msg)
            if (isRefresh) binding.onlineRefresh.finishRefresh() else binding.onlineRefresh.finishLoadMore()
            // A failed load-more undoes the page step taken in the load-more listener, so the next
            // attempt asks for the same page; for example, if page 3 fails, the counter goes back
            // to 2.
            if (!isRefresh) pageIndexList[requestRadio]--
            return
        }
        if (isRefresh) {
            binding.onlineRefresh.finishRefresh()
            val data = quData.data
            // Refresh replaces the group's cache, while load-more below appends to it, so pages
            // add up in request order.
            dataList[requestRadio].clear()
            dataList[requestRadio].addAll(data.records)
        } else {
            binding.onlineRefresh.finishLoadMore()
            val data = quData.data
            dataList[requestRadio].addAll(data.records)
        }
        if (requestRadio == currentRadio) {
            notifyDisplayData(dataList[currentRadio])
        }
    }

    private fun notifyDisplayData(targetData: List<OnlineQuItem>) {
        // The old size is captured before clearing so the removal notice covers exactly the rows
        // that were shown; for example, switching to a group with 8 items reports 5 removed and
        // then 8 inserted.
        val oSize = this.displayList.size
        this.displayList.clear()
        quAdapter?.notifyItemRangeRemoved(0, oSize)
        this.displayList.addAll(targetData)
        quAdapter?.notifyItemRangeInserted(0, this.displayList.size)
    }

    companion object {

        /**
         * With a null context, nothing is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, OnlineQAActivity::class.java))
        }
    }
}

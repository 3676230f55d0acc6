/*
 * Shows live-class search results for one query in a single RecyclerView, with an indicator that
 * switches between a course tab and a teacher tab. Each tab keeps its own cached rows, page index
 * and load-more flag in searchResultArray, and dataList is a copy of the shown tab's cache.
 * Pull-to-refresh and load-more set the page and call the view model. Its LiveData observers
 * append the results to the matching cache, and only when that tab is shown do they rebuild
 * dataList and notify the adapter. The shared isRefresh flag decides whether a response replaces
 * or extends a cache.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalLiveClsSearchResultData
import com.selrito.jzjx.commonlib.data.local.LocalLiveClsSearchResultItem
import com.selrito.jzjx.commonlib.databinding.ActivitySearchResultMagicindicatorBinding
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsSearchResultAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.vm.LiveClsSearchViewModel
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveClsSearchResultListActivity : BaseActivity<ActivitySearchResultMagicindicatorBinding>() {

    private val viewModel: LiveClsSearchViewModel by viewModels()

    /**
     * Read from the "input_content" extra in initView; a null value is searched as an empty
     * string.
     */
    private var inputContent: String? = null

    //0 课程、1 老师
    private var currentQuType = 0
    private var listAdapter: LiveClsSearchResultAdapter? = null
    /**
     * The adapter is given this list, so it is only changed in place, each change followed by a
     * matching notify call.
     */
    private val dataList: ArrayList<LocalLiveClsSearchResultItem> = arrayListOf()

    companion object {
        // Does nothing when context is null.
        fun start(context: Context?, input: String) {
            context?.apply {
                val intent = Intent(this, LiveClsSearchResultListActivity::class.java).apply {
                    putExtra("input_content", input)
                }
                startActivity(intent)
            }

        }
    }

    /**
     * Keys 0 and 1 equal both the tab position and the type, so the observers and changeType index
     * it directly with those numbers.
     */
    private val searchResultArray = SparseArray<LocalLiveClsSearchResultData>()

    /**
     * One flag for both tabs: pull-refresh and tab switches set it true, load-more sets it false,
     * and it is read when a response arrives.
     */
    private var isRefresh = true
    private val titleList: MutableList<Int> = arrayListOf()

    /**
     * Appends the tabs in key order, so titleList index i holds the title of tab type i: course
     * first, then teacher.
     */
    init {
        searchResultArray.append(
            0, LocalLiveClsSearchResultData(
                0, R.string.str_class
            )
        )
        searchResultArray.append(
            1,
            LocalLiveClsSearchResultData(1, R.string.str_teacher)
        )
        val size = searchResultArray.size()
        for (i in 0 until size) {
            searchResultArray.keyAt(i)
            val item = searchResultArray.valueAt(i)
            titleList.add(item.titleRes)
        }
    }

    override fun initView() {
        inputContent = intent.getStringExtra("input_content")
        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.searchName.text = inputContent

        val fContainerHelper = FragmentContainerHelper()
        fContainerHelper.attachMagicIndicator(binding.indicatorView)
        val indicatorView = binding.indicatorView
        val commonNavigator = CommonNavigator(this)
        val adapter = IndicatorAdapter(titleList)
        // The clicked index moves the indicator's selection and is then mapped to a type by
        // changeType.
        adapter.setClickListener {
            fContainerHelper.handlePageSelected(it)
            changeType(it)
        }
        commonNavigator.adapter = adapter
        indicatorView.navigator = commonNavigator

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.itemAnimator = null
        binding.recycleView.addItemDecoration(LiveClsSearchResultAdapter.ItemDecoration())
        listAdapter = LiveClsSearchResultAdapter(inputContent, dataList).apply {
            setOnClassClickListener {
                LiveClsDetailActivity.start(this@LiveClsSearchResultListActivity, it)
            }
        }

        listAdapter?.setOnTeacherFocusClickListener {
            TchDetailActivity.start(this@LiveClsSearchResultListActivity, it)
        }
        binding.recycleView.adapter = listAdapter

        binding.refreshView.apply {

            // A refresh restarts the current tab at page 1 and allows load-more again in its
            // cache.
            setOnRefreshListener {
                searchResultArray[currentQuType].pageIndex = 1
                searchResultArray[currentQuType].isCanLoadMore = true
                isRefresh = true
                refreshData()
            }
            // Asks for the next page; if that request fails, the observer steps the page back, for
            // example from 2 to 1.
            setOnLoadMoreListener {
                searchResultArray[currentQuType].pageIndex =
                    searchResultArray[currentQuType].pageIndex + 1
                isRefresh = false
                refreshData()
            }

        }
        // Starts a refresh on the current tab, which is 0 at this point.
        binding.refreshView.autoRefresh()
        initData()
    }

    /**
     * Types other than 0 and 1 send no request.
     */
    private fun refreshData() {
        when (currentQuType) {
            0 -> {
                viewModel.searchLiveClass(
                    inputContent ?: "", searchResultArray[currentQuType].pageIndex
                )
            }
            1 -> {
                viewModel.searchLiveTeacher(
                    inputContent ?: "", searchResultArray[currentQuType].pageIndex
                )
            }
        }
    }

    private fun initData() {
        viewModel.searchClass.observe(this) {
            if (it.isSuccess) {
                // A response for a tab that is not shown still updates that tab's cache.
                val isShown = currentQuType == 0
                if (isRefresh) {
                    // On refresh, the cache is emptied, and the visible rows are removed only if
                    // this tab is shown.
                    val initialLoadSize = dataList.size
                    searchResultArray[0].list.clear()
                    if (isShown) {
                        dataList.clear()
                        listAdapter?.notifyItemRangeRemoved(0, initialLoadSize)
                    }
                }
                // Taken after any clear. With 10 rows shown and 10 more loaded, rows 10 to 19 are
                // inserted. After a refresh the count is 0, so every row is inserted.
                val initialLoadSize = dataList.size
                it.data.records.forEach { item ->
                    item.dataItemType = 1
                    searchResultArray[0].list.add(item)
                }
                if (isShown) {
                    dataList.clear()
                    dataList.addAll(searchResultArray[0].list)
                    listAdapter?.notifyItemRangeInserted(initialLoadSize, dataList.size - initialLoadSize)
                }
                // An empty page only marks the cache. The layout's load-more switch is applied
                // from this flag in changeType.
                if (it.data.records.isEmpty()) {
                    searchResultArray[0].isCanLoadMore = false
                }
            } else {
                ToastUtils.showShort(it.msg)
                // Rolling back a failed load-more makes the next attempt ask for the same page.
                if (!isRefresh) searchResultArray[0].pageIndex--
            }
            // Runs on success and on failure, so the spinner always stops.
            finishRefresh()
        }
        viewModel.searchTeacher.observe(this) {
            if (it.isSuccess) {
                val isShown = currentQuType == 1
                if (isRefresh) {
                    val initialLoadSize = dataList.size
                    searchResultArray[1].list.clear()
                    if (isShown) {
                        dataList.clear()
                        listAdapter?.notifyItemRangeRemoved(0, initialLoadSize)
                    }
                }
                val initialLoadSize = dataList.size

                // Flattens each teacher into rows: the teacher (type 2), then, if it has lives,
                // one divider (type 4) and each live (type 3) tagged with the teacher's name. A
                // teacher with 2 lives gives 4 rows.
                it.data.records.forEach {
                    it.dataItemType = 2
                    searchResultArray[1].list.add(it)
                    if (!it.lives.isNullOrEmpty()) {
                        //分隔行
                        searchResultArray[1].list.add(
                            LocalLiveClsSearchResultItem(4)
                        )
                        it.lives.forEach { item ->
                            item.dataItemType = 3
                            item.teacherName = it.name
                            searchResultArray[1].list.add(item)
                        }
                    }

                }

                if (it.data.records.isEmpty()) {
                    searchResultArray[1].isCanLoadMore = false
                }
                // dataList is rebuilt from the whole cache, but only the rows past initialLoadSize
                // are reported as inserted.
                if (isShown) {
                    dataList.clear()
                    dataList.addAll(searchResultArray[1].list)
                    listAdapter?.notifyItemRangeInserted(initialLoadSize, dataList.size - initialLoadSize)
                }
                LogUtils.i("====dataList==========" + Gson().toJson(dataList) + "==")
            } else {
                ToastUtils.showShort(it.msg)
                if (!isRefresh) searchResultArray[1].pageIndex--
            }
            finishRefresh()
        }
    }

    /**
     * Ends whichever of refresh or load-more is running, leaving the other alone.
     */
    private fun finishRefresh() {
        if (binding.refreshView.isRefreshing) {
            binding.refreshView.finishRefresh()
        }
        if (binding.refreshView.isLoading) {
            binding.refreshView.finishLoadMore()
        }
    }

    /**
     * Empties the visible list, then switches type. An empty cache starts a refresh. Otherwise the
     * cached rows and their load-more state are restored without a request.
     */
    internal fun changeType(type: Int) {
        val initialLoadSize = dataList.size
        dataList.clear()
        listAdapter?.notifyItemRangeRemoved(0, initialLoadSize)
        currentQuType = searchResultArray[type].type
        if (searchResultArray[currentQuType].list.isNullOrEmpty()) {
            isRefresh = true
            binding.refreshView.autoRefresh()
            return
        }
        dataList.clear()
        dataList.addAll(searchResultArray[currentQuType].list)
        binding.refreshView.setEnableLoadMore(searchResultArray[currentQuType].isCanLoadMore)
        listAdapter?.notifyItemRangeInserted(0, searchResultArray[currentQuType].list.size)
    }
}

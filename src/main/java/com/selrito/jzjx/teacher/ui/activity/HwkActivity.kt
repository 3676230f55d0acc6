/*
 * Shows a teacher's homework tasks in three status tabs, each with its own cached list and page
 * counter. Tab clicks, filter results and pull-to-refresh or load-more all go through
 * TchHwkVM.requestTaskList. The hwkTaskData observer writes the returned records into the
 * responding tab's cache and updates the adapter. The function dialog starts edit, reuse or delete
 * requests whose results come back through the editData and hwkDeleteData observers. An OK result
 * from the filter or assign launchers reloads the list with autoRefresh.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jalrenex.lib.bean.qa.IHwkTaskItem
import com.selrito.jzjx.commonlib.data.contract.FilterContract
import com.selrito.jzjx.commonlib.data.local.FilterData
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkAnalysisActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkBankAssignActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkParamsActivity
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.AHwkBinding
import com.selrito.jzjx.teacher.ui.adapter.HwkTaskAdapter
import com.selrito.jzjx.teacher.ui.dialog.HwkTaskFuncDialog
import com.selrito.jzjx.teacher.vm.TchHwkVM

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class HwkActivity: BindingActivity() {
    companion object {
        private const val STATUS_IDLE = 0
        private const val STATUS_UNDERWAY = 1
        private const val STATUS_END = 2
        fun start(context: Context?) {
            context?.apply {
                val intent = Intent(this, HwkActivity::class.java)
                startActivity(intent)
            }
        }
    }
    private val viewModel: TchHwkVM by viewModels()
    private lateinit var binding: AHwkBinding
    /**
     * Per-tab task cache keyed by tab index 0 to 2. The init block fills it so that lookups by any
     * tab index find a list.
     */
    private val dataArray = SparseArray<ArrayList<IHwkTaskItem>>()
    /**
     * Selected tab index, also used as the index into statusList and pageArray.
     */
    private var currentIndicate = 0
    /**
     * Page number last requested per tab. It starts at 1, is reset to 1 on refresh and is raised
     * before each load-more, so after two load-mores on a tab it holds 3.
     */
    private val pageArray = SparseIntArray()
    private val taskAdapter = HwkTaskAdapter()
    /**
     * Set by whichever refresh or load-more callback ran last, and read by the hwkTaskData
     * observer to choose between replacing and appending. It starts true, so the first response
     * replaces.
     */
    private var isRefresh = true
    private val taskFuncDialog = HwkTaskFuncDialog()
    private lateinit var assignLauncher: ActivityResultLauncher<Intent>
    /**
     * Set when an item's function button is pressed, before the dialog opens; the dialog listener
     * dereferences it with !!.
     */
    private var selectedHwkTask: IHwkTaskItem? = null
    private val selectedFilterList = ArrayList<FilterData>()

    //筛选参数
    private var levelID: Int? = null
    private var gradeID: Int? = null
    private var subjectID: Int? = null
    private var classNum: String? = null
    private var hwkType: Int? = null
    init {
        for (i in 0 until 3) {
            pageArray.put(i, 1)
            dataArray.put(i, ArrayList())
        }
    }
    override fun setViewBinding(): ViewBinding {
        binding = AHwkBinding.inflate(layoutInflater)
        return binding
    }

    override fun initView() {
        binding.titleBar.setOnBackClickListener { finish() }
        //返回刷新
        assignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // autoRefresh runs onRefresh, which reloads page 1 of the current tab.
                binding.hwkRefresh.autoRefresh()
            }
        }

        val indicateHelp = FragmentContainerHelper()
        indicateHelp.attachMagicIndicator(binding.indicatorView)
        // The title order must match the tab indices 0, 1 and 2 used by statusList, pageArray and
        // dataArray.
        val titles = listOf(R.string.practicCenter_ready, R.string.practicCenter_going, R.string.practicCenter_off)
        binding.indicatorView.setNavigator(CommonNavigator(this).also {
            val adapter = IndicatorAdapter(titles, R.color.text_black_101010, R.color.theme_color_old)
            adapter.setClickListener { pos ->
                indicateHelp.handlePageSelected(pos)
                // currentIndicate is updated before changeType because changeType reads it.
                currentIndicate = pos
                changeType()
            }
            it.adapter = adapter
        })
        //筛选

        val contract = FilterContract()
        val launcher = registerForActivityResult(contract) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultList = result.resultList
                selectedFilterList.clear()
                selectedFilterList.addAll(resultList)
                // The sort field groups the filter entries, and find takes the first match in a
                // group or null if the group is absent. Class entries can be several and are
                // joined, so ids 5 and 7 give "5,7"; no class entries give an empty string rather
                // than null.
                levelID = resultList.find { it.sort == 0 }?.id
                gradeID = resultList.find { it.sort == 1 }?.id
                subjectID = resultList.find { it.sort == 2 }?.id
                classNum = resultList.filter { it.sort == 3 }.joinToString(",") { it.id.toString() }
                hwkType = resultList.find { it.sort == 4 }?.id
                // Every tab's cache is emptied, so a tab switched to later finds it empty and
                // reloads with the new filters through changeType.
                for ( i in 0 until dataArray.size() ) {
                    val key = dataArray.keyAt(i)
                    dataArray.valueAt(i).clear()
                }
                binding.hwkRefresh.autoRefresh()
            }
        }
        binding.filterBtn.setOnClickListener {
            HwkFilterActivity.start(this, HwkFilterActivity.MODE_HWK, launcher, selectedFilterList)
        }
        binding.hwkBtnAssign.setOnClickListener { HwkAssignActivity.start(this, assignLauncher) }
        // Type 2 deletes the task; any other type is passed to requestTask. The editData observer
        // branches on a first value of 0 versus anything else.
        taskFuncDialog.setOnFuncListener { fun_type ->
            if (fun_type == 2) {
                showLoading()
                viewModel.deleteHwkTask(selectedHwkTask!!.hwkID)
            } else {
                showLoading()
                viewModel.requestTask(fun_type, selectedHwkTask!!.hwkID)
            }
        }

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.itemAnimator = null
        binding.recycleView.addItemDecoration(HwkTaskAdapter.ItemDecoration())
        binding.recycleView.adapter = taskAdapter
        taskAdapter.setOnActionListener { selectedTask  ->
            if (selectedTask.hwkCorrectCount == 0) { //0表示没有待批改
                HwkAnalysisActivity.start(this, selectedTask.hwkID, selectedTask.hwkType)
            } else {
                HwkPreCheckActivity.start(this, selectedTask.hwkID, selectedTask.hwkType)
            }
        }
        taskAdapter.setOnFuncListener { selectedHwkTask = it
            // Tab 0 shows the dialog with its default arguments; the other tabs pass 1 and 2.
            if (currentIndicate == 0) {
                taskFuncDialog.show(supportFragmentManager)
            } else {
                taskFuncDialog.show(supportFragmentManager, 1, 2)
            }
        }
        //监听刷新加载
        binding.hwkRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                // A refresh restarts the current tab at page 1.
                pageArray.put(currentIndicate, 1)
                viewModel.requestTaskList(statusList[currentIndicate],
                    pageArray[currentIndicate], levelID, gradeID, subjectID, classNum, hwkType)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                // The page number is raised before the request, so page 1 becomes page 2.
                pageArray.put(currentIndicate, pageArray[currentIndicate] + 1)
                viewModel.requestTaskList(statusList[currentIndicate],
                    pageArray[currentIndicate], levelID, gradeID, subjectID, classNum, hwkType)
            }
        })

        // First load, for tab 0 at page 1, with every filter field still unset.
        viewModel.requestTaskList(statusList[currentIndicate],
            pageArray[currentIndicate], levelID, gradeID, subjectID, classNum, hwkType)
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // The homework cache is cleared on each resume, including after returning from the screens
        // opened here.
        HwkCache.clearCache()
    }

    override fun initData() {
        viewModel.hwkTaskData.observe(this) {
            // On refresh, the responding tab's cache is replaced. The adapter is then rebuilt from
            // the current tab's cache, so a response for another tab changes only that tab's
            // cache.
            if (isRefresh) {
                dataArray[it.first].clear()
                it.second.data?.records?.filterNotNull()?.let { data ->
                    dataArray[it.first].addAll(data)
                }
                taskAdapter.clearData()
                taskAdapter.addData(dataArray[currentIndicate])
                binding.hwkRefresh.finishRefresh()
            } else {
                // On load-more, records are appended to the responding tab's cache and reach the
                // adapter only if that tab is still shown, so lists from different tabs don't mix
                // after a switch.
                it.second.data?.records?.filterNotNull()?.let { data ->
                    dataArray[it.first].addAll(data)
                }
                if (it.first == currentIndicate) {
                    it.second.data?.records?.filterNotNull()?.let { data ->
                        taskAdapter.addData(data)
                    }
                }
                binding.hwkRefresh.finishLoadMore()
            }
        }
        viewModel.editData.observe(this) {
            hideLoading()
            if (it.first == 0) {
                // Editing is refused when the task has a non-zero status, is not a draft and has a
                // positive id, or when its status is 2 or more. Otherwise the parameters screen
                // opens through assignLauncher, so saving there reloads the list.
                if (it.second.data.status != 0 && it.second.data.isDraft != "1" &&
                    it.second.data.id != null && it.second.data.id!! > 0) {
                    ToastUtils.showShort("作业已发布，无法编辑")
                } else if (it.second.data.status != null && it.second.data.status!! >= 2) {
                    ToastUtils.showShort("作业已发布，无法编辑")
                } else {
                    HwkParamsActivity.start(this, it.second.data, assignLauncher)
                }
            } else {
                //1班级习题库 0自定义题库
                if (it.second.data.type == 0) {
                    // In both branches the id is cleared before the data is handed on, so the
                    // assign screen gets the task content without its id.
                    it.second.data.id = null
                    HwkFreeAssignActivity.start(this, it.second.data)
                } else {
                    it.second.data.id = null
                    HwkBankAssignActivity.start(this,  it.second.data)
                }
            }
        }
        viewModel.hwkDeleteData.observe(this) {
            hideLoading()
            if (it.second.isSuccess()) {
                // The deleted task is found in the adapter by matching hwkID against the returned
                // id, then removed from both the adapter and the current tab's cache.
                val removeItem = taskAdapter.data.find { item -> item.hwkID == it.first }
                removeItem?.apply {
                    taskAdapter.remove(this)
                    dataArray[currentIndicate].remove(this)
                }
            } else {
                ToastUtils.showShort(it.second.msg)
            }
        }
    }
    /**
     * Maps a tab index to the status value sent with the request; here each index maps to itself.
     */
    private val statusList = listOf(0, 1, 2)
    /**
     * Shows the selected tab's cached list. If the cache is empty, for example on the first switch
     * to tab 2, autoRefresh runs onRefresh, which loads page 1 for that tab instead.
     */
    private fun changeType() {
        taskAdapter.clearData()
        if (dataArray[currentIndicate].isEmpty()) {
            binding.hwkRefresh.autoRefresh()
            return
        }
        taskAdapter.addData(dataArray[currentIndicate])
    }
}

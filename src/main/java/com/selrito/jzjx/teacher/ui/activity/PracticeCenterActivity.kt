/*
 * This activity lists a teacher's practices under three status tabs and loads them page by page
 * through PracticeCenterViewModel. Each tab's loaded pages, page number and load-more flag are
 * cached in typeArray, so switching back to a tab can show its items again without a new request.
 * Pull-to-refresh, load-more and tab switches set isRefresh and the tab's pageIndex, then call
 * refreshDataList. The observer in initData then replaces or appends both dataList and the current
 * tab's cache. Filter changes and results from the add, publish and edit screens trigger
 * autoRefresh, which reloads the current tab from page 1.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.util.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.data.local.LocalPracticeCenterData
import com.selrito.jzjx.commonlib.data.local.PracticeDialogSelectData
import com.selrito.jzjx.commonlib.data.server.ClassBasicData
import com.selrito.jzjx.commonlib.data.server.PracticeListDataRecord
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.PracticeType
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticeCenterBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticeCenterAdapter
import com.selrito.jzjx.teacher.ui.dialog.PracticeDialog
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PracticeCenterActivity : BaseActivity<ActivityPracticeCenterBinding>() {

    private val viewModel: PracticeCenterViewModel by viewModels()
    private var practiceCenterAdapter:PracticeCenterAdapter?= null
    /**
     * Backing list for the adapter; it always holds the items of the tab selected by
     * currentQuType.
     */
    private val dataList = arrayListOf<PracticeListDataRecord>()

    private var classBasicData : ClassBasicData?= null

    /**
     * The keys 0, 1 and 2 equal both the tab positions and the type values, so typeArray[position]
     * and typeArray[currentQuType] find the same entry.
     */
    internal val typeArray = SparseArray<LocalPracticeCenterData>()
    /**
     * Key into typeArray, also sent to the view model as the status type of the list requested.
     */
    internal var currentQuType = 0
    /**
     * Set before every request and read when the response arrives, to choose between replacing and
     * appending and between finishRefresh and finishLoadMore.
     */
    private var isRefresh:Boolean= true

    companion object{
        /**
         * 查看页面
         * @param context 上下文对象
         */
        fun start(context: Context?) {
            context?.apply {
                val intent = Intent(this, PracticeCenterActivity::class.java)
                startActivity(intent)
            }
        }
    }

    var xdListData: ArrayList<LocalIDNameData> = arrayListOf()//学段列表
    /**
     * All fields null means no filter; each non-null field's id is sent with every request.
     */
    internal var practiceDialogSelectData  = PracticeDialogSelectData(null, null, null, null, null)
    /**
     * Title resources filled in key order, so tab position i shows the title of typeArray key i.
     */
    private val titleList = arrayListOf<Int>()

    init {
        typeArray.append(0, LocalPracticeCenterData(0, R.string.practicCenter_ready))
        typeArray.append(1, LocalPracticeCenterData(1, R.string.practicCenter_going))
        typeArray.append(2, LocalPracticeCenterData(2, R.string.practicCenter_off))
        typeArray.forEach { _, value ->
            titleList.add(value.titleRes)
        }

        // One entry for each Level value, in declaration order.
        for (it in Level.values()){
            xdListData.add(LocalIDNameData(it.id, it.label))
        }

    }

    override fun initView() {

        // indicator
        val helper = FragmentContainerHelper()
        helper.attachMagicIndicator(binding.indicatorView)
        binding.indicatorView.apply {
            setNavigator(CommonNavigator(this@PracticeCenterActivity).apply {
                adapter = IndicatorAdapter(titleList).apply {
                    setClickListener {
                        helper.handlePageSelected(it)
                        // SparseArray get by key; this works only because the keys equal the tab
                        // positions.
                        currentQuType = typeArray[it].type
                        changeType()
                    }
                }
            })
        }

        //返回
        binding.titleBar.setOnBackClickListener {
            finish()
        }

        // 搜索
        binding.titleBar.setOnFunctionBtnClickListener {
            PracticeSearchActivity.start(this)
        }

        //筛选
        binding.filterBtn.setOnClickListener {
            PracticeDialog().run {
                setOnResultListener {data->
                    LogUtil.i("筛选条件="+Gson().toJson(data))
                    data?.also {
                        // Uses equals, so choosing the same filters again causes no reload.
                        if (it!=practiceDialogSelectData){
                            practiceDialogSelectData = it
                            //清空缓存
                            typeArray.forEach { _, value ->
                                value.quList.clear()
                                value.isCanLoadMore = true
                                value.pageIndex = 1
                            }

                            binding.refreshView.autoRefresh()
                        }
                    }
                }
                show(supportFragmentManager)
                // Passes the current selection to the dialog so it opens with those choices.
                updateData(practiceDialogSelectData)
            }
        }

        val bzlxLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val data: Intent? = it.data
            // A missing result Intent or extra counts as false, so cancelling the add screen does
            // not reload.
            val isAddTask = data?.getBooleanExtra("isAddTask", false)?:false
            if (isAddTask) {
                binding.refreshView.autoRefresh()
            }
        }

        //编制练习
        binding.bzlxBtn.setOnClickListener {
            PracticeCenterAddTaskActivity.start(this, bzlxLauncher, PracticeType.RenWu.id)
        }

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.itemAnimator = null

        binding.recycleView.addItemDecoration(PracticeCenterAdapter.ItemDecoration())

        practiceCenterAdapter = PracticeCenterAdapter(dataList)
        practiceCenterAdapter?.setOnItemClickListener {
            // it is the adapter position, which indexes dataList directly because the two lists
            // stay in step.
            PracticeDetailActivity.start(this,null,dataList[it].id)
        }

        //发布练习
        val publishLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val data: Intent? = it.data
            val isPublish = data?.getBooleanExtra("is_publish", false)?:false
            if (isPublish) {
                binding.refreshView.autoRefresh()
            }
        }

        //编辑练习
        val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val data: Intent? = it.data
            val isChanged = data?.getBooleanExtra("is_changed", false)?:false
            if (isChanged) {
                // After an edit the current tab is reloaded from page 1 so the edited practice
                // shows its new data.
                binding.refreshView.autoRefresh()
            }
        }

        practiceCenterAdapter?.setOnFbBtnClickListener {
            val data = dataList[it]
            // Status 0 opens publishing; 1 opens editing while isSubmit is "0" and marking after
            // that; 2 opens marking; 3 opens the detail; any other status does nothing.
            when(data.status){
                0 ->{
                    PracticePublishActivity.start(this, publishLauncher, data.id)
                }
                1 ->{
                    if (data.isSubmit == "0"){
                        PracticeCenterEditTaskActivity.start(this, editLauncher, data.id)
                    }else{
                        PracticeMarkActivity.start(this, data.id)
                    }

                }
                2 ->{
                    PracticeMarkActivity.start(this, data.id)
                }
                3 ->{
                    PracticeDetailActivity.start(this,null, data.id)
                }
            }
        }
        binding.recycleView.adapter = practiceCenterAdapter

        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            // A refresh always restarts the current tab at page 1 and enables load-more again.
            typeArray[currentQuType].pageIndex=1
            binding.refreshView.setEnableLoadMore(true)
            refreshDataList()
        }

        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            // The page is advanced before the request; if the request fails, the observer moves it
            // back so the next attempt asks for the same page.
            typeArray[currentQuType].pageIndex++
            refreshDataList()
        }

        // Observers are registered before the first autoRefresh so its response is handled.
        initData()
        binding.refreshView.autoRefresh()
    }

    private fun initData() {
        viewModel.practiceCenterData.observe(this) { it ->
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
            if (it.isSuccess) {
                if (isRefresh) {
                    // Example: with 3 items shown and 10 returned on refresh, items 0 to 2 are
                    // removed, the list is cleared, and 10 items are inserted at position 0.
                    practiceCenterAdapter?.notifyItemRangeRemoved(0, dataList.size)
                    dataList.clear()
                    typeArray[currentQuType].quList.clear()
                }
                // On load-more with 10 items shown and 10 returned, oldPos is 10, so the new items
                // are inserted at positions 10 to 19.
                val oldPos = dataList.size
                dataList.addAll(it.data.records)
                typeArray[currentQuType].quList.addAll(it.data.records)
                practiceCenterAdapter?.notifyItemRangeInserted(oldPos, it.data.records.size)
            } else if (!isRefresh) {
                // A failed refresh leaves the list and page unchanged; only a failed load-more is
                // rolled back.
                typeArray[currentQuType].pageIndex--
            }
        }

        viewModel.hwBasicdata.observe(this){
            if (it.isSuccess){
                // Kept only when the request succeeds, so a failure leaves the previous value in
                // place.
                classBasicData= it
            }
        }
    }

    internal fun changeType() {
        // Load-more follows the selected tab's own flag, which the filter reset sets back to true.
        binding.refreshView.setEnableLoadMore( typeArray[currentQuType].isCanLoadMore)
        // An empty cache means the tab has not been loaded yet, or was cleared by a filter change.
        if (typeArray[currentQuType].quList.isEmpty()){
            // the new tab's first page replaces the list shown
            isRefresh = true
            refreshDataList()
        }else{
            // Example: switching from a tab showing 20 items to a cached tab with 8 removes
            // positions 0 to 19 and inserts 8 at 0.
            val oldPos = dataList.size
            dataList.clear()
            practiceCenterAdapter?.notifyItemRangeRemoved(0, oldPos)
            dataList.addAll(typeArray[currentQuType].quList)
            practiceCenterAdapter?.notifyItemRangeInserted(0, typeArray[currentQuType].quList.size)
        }
    }

    private fun refreshDataList() {
        // Each id is null when that filter is unset, so the request is not restricted by it.
        val level = practiceDialogSelectData.level?.id
        val grade  = practiceDialogSelectData.grade?.id
        val subject  = practiceDialogSelectData.subject?.id
        val mClass  = practiceDialogSelectData.mClass?.id
        val practiceType  = practiceDialogSelectData.practiceType?.id
        // The page number comes from the current tab's entry, which the refresh and load-more
        // listeners set just before calling this.
        viewModel.getPracticeCenterItemData(currentQuType, level, grade, subject, mClass, practiceType,  typeArray[currentQuType].pageIndex)
    }

}

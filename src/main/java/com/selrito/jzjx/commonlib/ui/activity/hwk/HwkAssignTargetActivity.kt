/*
 * Lets the user pick homework targets grade by grade and returns the chosen ones to the launching
 * screen as an activity result. start passes student IDs and a level through the intent, and
 * initView reads them, wires the horizontal grade row and the target tree list, and asks
 * HwkViewModel for the initial data. The view model's gradeData fills the grade row, and
 * clsStuTreeData delivers trees keyed by grade ID that are cached in dataArray, so switching back
 * to a grade reuses its tree. The title bar's text action runs submitSelection, which gathers the
 * selected nodes across every cached grade.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseArray
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.bean.cms.GradeListItem
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2
import com.selrito.jzjx.commonlib.databinding.AHwkAssignTargetBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.TargetGradeAdapter
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkTargetTreeAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

class HwkAssignTargetActivity : BindingActivity() {

    companion object {
        /**
         * level defaults to -1, which onGradeListLoaded treats as no filter; the caller gets the
         * result through the callback of the launcher it registered.
         */
        fun start(context: Context?, stuIDs:String?, level:Int = -1, launcher: ActivityResultLauncher<Intent>){
            val intent = Intent(context, HwkAssignTargetActivity::class.java)
            intent.putExtra("stuIDs", stuIDs)
            intent.putExtra("level", level)
            launcher.launch(intent)
        }
    }

    private lateinit var binding: AHwkAssignTargetBinding
    private var stuIDs: String? = null
    private val viewModel: HwkViewModel by viewModels()

    /**
     * Trees already loaded, keyed by grade ID; onGradeSelected does not request a grade again once
     * it has an entry here.
     */
    private val dataArray = SparseArray<List<HwkTargetData1>>()

    private val gradeAdapter: TargetGradeAdapter = TargetGradeAdapter()
    private val targetTreeAdapter: HwkTargetTreeAdapter = HwkTargetTreeAdapter()
    /**
     * Stays -1 until the grade list arrives, and is also -1 when a selected grade has a null id.
     */
    private var currentGradeID = -1
    private var level = -1

    init {
        gradeAdapter.isShowEmptyView = false
    }

    override fun setViewBinding(): ViewBinding {
        return AHwkAssignTargetBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = getViewBinding() as AHwkAssignTargetBinding
        level = intent.getIntExtra("level", -1)
        if (ClientUtil.isDebug())
            Log.i("HwkTarget", "学生考点->${HwkCache.isStudentEnter} | 学段->${level}")
        binding.targetTitlebar.setOnBackClickListener { finish() }
        binding.targetTitlebar.setOnTextFuncClickListener {
            submitSelection()
        }
        stuIDs = intent.getStringExtra("stuIDs")
        if (ClientUtil.isDebug())
            Log.i("HwkTarget", "学生 -> $stuIDs")
        binding.targetGradeRV.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.targetGradeRV.adapter = gradeAdapter
        gradeAdapter.setOnSelectedListener {
            onGradeSelected(it)
        }
        binding.targetStuRV.layoutManager = LinearLayoutManager(this)
        binding.targetStuRV.itemAnimator = null
        binding.targetStuRV.adapter = targetTreeAdapter
        // The loading indicator is hidden only in onClsStuTreeLoaded, so it stays up until a tree
        // arrives.
        showLoading()
        viewModel.requestTargetInitData(stuIDs, HwkCache.isStudentEnter)
    }

    // Returns every first-level node that keeps at least one selected child, pruned to the selected children
    private fun submitSelection(){
        val intent = Intent()
        val list = arrayListOf<HwkTargetData1>()
        for (i in 0 until dataArray.size()){
            val key = dataArray.keyAt(i)
            val gradeTargets = dataArray.valueAt(i)
            gradeTargets?.forEach { hwkTD1 ->
                val lists = hwkTD1.childNode.filterIsInstance<HwkTargetData2>()
                val selectedChildren = lists.filter { it.isSelected }
                if (selectedChildren.isNotEmpty()){
                    // This prunes the cached nodes in place, so dataArray loses their unselected
                    // children; the activity finishes right after, so the pruned tree is never
                    // shown again.
                    hwkTD1.childNode.clear()
                    hwkTD1.childNode.addAll(selectedChildren)
                    list.add(hwkTD1)
                }
            }
        }
        // With nothing selected no result is set, and the caller receives the default cancelled
        // result.
        if (list.isNotEmpty()) {
            intent.putExtra("gradeID", currentGradeID)
            intent.putExtra("result", list)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    private fun onGradeSelected(item: GradeListItem){
        // Clears every selection flag of the grade being left, so a grade's picks do not survive
        // switching away from it.
        dataArray.get(currentGradeID)?.forEach { hwkTD1 ->
            hwkTD1.isSelected = false
            hwkTD1.childNode.filterIsInstance<HwkTargetData2>().forEach { hwkTD2 ->
                hwkTD2.isSelected = false
            }
        }
        currentGradeID = item.id?:-1
        // Example: switching to grade 5 for the first time finds no entry, so it requests the
        // tree, and onClsStuTreeLoaded later stores and shows it. Going back to grade 5 finds the
        // entry and shows it without a request.
        if (dataArray.get(item.id?:-1) == null){
            showLoading()
            viewModel.requestClsTreeData(item.id?:-1, stuIDs)
        }else{
            targetTreeAdapter.setList(dataArray.get(item.id?:-1))
        }
    }

    override fun initData() {
        viewModel.gradeData.observe(this){
            onGradeListLoaded(it)
        }
        viewModel.clsStuTreeData.observe(this){
            onClsStuTreeLoaded(it)
        }
    }

    private fun onGradeListLoaded(list:List<GradeListItem>){
        // The first grade is marked selected and becomes currentGradeID, but no tree request is
        // made here.
        list.forEachIndexed { index, gradeListItem ->
            gradeListItem.isSelected = (index == 0)
            if (index == 0) currentGradeID = gradeListItem.id?:-1
        }
        // Only grades matching the requested level are shown; with the default level -1 every
        // grade is shown.
        gradeAdapter.addData(if (level == -1) list else list.filter { it.level == level })
    }

    private fun onClsStuTreeLoaded(pair: Pair<Int, List<HwkTargetData1>>){
        hideLoading()
        // put replaces any earlier tree for the same grade ID, and the new tree is displayed at
        // once.
        dataArray.put(pair.first, pair.second)
        targetTreeAdapter.setList(pair.second)
    }
}

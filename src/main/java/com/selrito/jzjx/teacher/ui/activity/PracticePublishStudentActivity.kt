/*
 * Lets a teacher pick the students a practice is published to, then returns those picks to the
 * caller. The caller's LocalPublishIntentData supplies the grade and any ids already chosen; the
 * view model loads that grade's rows, and initData marks the preselected students. realDataList
 * keeps every row, while displayDataList is the shown subset the adapter reads, so selection
 * changes go to both, and class headers add or remove their students from the shown list. After
 * each change, setSelectCount recounts from realDataList, and submit returns the selection as a
 * comma-separated id string with RESULT_OK.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.selrito.jzjx.commonlib.data.local.LocalPublishIntentData
import com.selrito.jzjx.commonlib.data.local.LocalPublishStudentData
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.WidgetUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticePublishStudentBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticePublishCheckboxStudentAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

/**
 * 练习中心-发布指定-学生选择页面
 */
class PracticePublishStudentActivity : BaseActivity<ActivityPracticePublishStudentBinding>() {

    companion object {
        /**
         * Launches through the caller's result launcher; the "intentData" key must match the one
         * read in initView and the one used for the returned result.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, intentData: LocalPublishIntentData) {
            val tempIntent = Intent(context, PracticePublishStudentActivity::class.java)
            tempIntent.putExtra("intentData", intentData)
            launcher.launch(tempIntent)
        }
    }

    private val viewModel by viewModels<PracticeCenterViewModel>()

    private val TAG = "PracticePublishStudentActivity"

    private var gradeId = 0//年级id

    private val displayDataList = ArrayList<LocalPublishStudentData>()
    private val realDataList = ArrayList<LocalPublishStudentData>()
    private var adapter: PracticePublishCheckboxStudentAdapter? = null

    override fun initView() {
        // Sets the result to cancelled first, so leaving by the back button or the title bar
        // reports no selection; only submit replaces it.
        setResult(RESULT_CANCELED)
        val intentData = intent.getSerializableExtra("intentData") as LocalPublishIntentData
        val selectedStudentIds = intentData.studentIds
        gradeId = intentData.gradeId

        binding.titleBar.apply {
            setOnBackClickListener { finish() }
        }
        binding.okBtn.setOnClickListener {
            submit()
        }
        // Runs on both checking and unchecking, so each press inverts every student's selection
        // again.
        binding.reverseBtn.setOnCheckedChangeListener { _, _ ->
            reverseAll()
        }
        // Only a change to checked does anything; unchecking leaves the current selection as it
        // is.
        binding.selectAllBtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                selectAll()
        }
        val layoutManager = GridLayoutManager(this, 4)
        // In the 4-column grid, each student cell takes one column and every other row type fills
        // the whole row, so headers sit on their own line above their students.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (displayDataList[position].dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                    //是学生类型
                    1//横向占一个
                } else {
                    4//其它类型横向占4个
                }
            }
        }
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.itemAnimator = null
        adapter = PracticePublishCheckboxStudentAdapter(displayDataList)
        binding.recycleView.adapter = adapter
        // Writes the new state to every student row in realDataList with the same studentId,
        // including rows hidden under collapsed classes, so the count and the submitted ids agree.
        adapter?.setOnCheckedChangeListener { position, isChecked ->
            val selectData = displayDataList[position]
            selectData.studentData?.isSelected = isChecked
            realDataList.filter {
                it.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT
                        && it.studentData?.studentId == selectData.studentData?.studentId
            }.forEach {
                it.studentData?.isSelected = isChecked
            }
            setSelectCount()
        }
        // Treats the header's display value as the new state: when true, the class's students from
        // realDataList are inserted right after the header; otherwise they are removed, and the
        // removed range is reported as starting right after the header, where the insert branch
        // places them.
        adapter?.setOnToggleStudentClickListener { position ->
            val publishData = displayDataList[position]
            val studentList = realDataList.filter {
                it.classId == publishData.classId && it.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT
            }
            studentList.forEach {
                it.display = publishData.display
            }
            if (publishData.display) {
                displayDataList.addAll(position + 1, studentList)
                adapter?.notifyItemRangeInserted(position + 1, studentList.size)
            } else {
                displayDataList.removeAll(studentList)
                adapter?.notifyItemRangeRemoved(position + 1, studentList.size)
            }
        }

        // Registers the observers before sending the request, so the loaded rows are not missed.
        initData(selectedStudentIds)
        showLoading()
        viewModel.getPublishStudentContactByGrade(gradeId)
    }

    private fun initData(selectedStudentIds: String?) {
        viewModel.studentPublishData.observe(this) {
            realDataList.addAll(it)
            if (!selectedStudentIds.isNullOrBlank()) {
                realDataList.forEach { itme ->
                    if (itme.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                        // Wraps both sides in commas so only whole ids match: with "3,14", id 14
                        // gives ",14,", which is found in ",3,14,", while id 1 gives ",1," and
                        // does not match even though "1" appears in "14". A blank string keeps the
                        // selection that came with the loaded rows.
                        itme.studentData?.isSelected =
                            ",${selectedStudentIds},".contains(",${itme.studentData?.studentId},")
                    }
                }
            }

            displayDataList.addAll(realDataList)
            adapter?.notifyItemRangeInserted(0, displayDataList.size)
            setSelectCount()
            hideLoading()
        }
        viewModel.studentPublishDataError.observe(this) {
            hideLoading()
        }
    }

    private fun selectAll() {
        // Notifies only visible rows whose state actually changes; the second loop then updates
        // rows hidden under collapsed classes.
        displayDataList.forEachIndexed { i, data ->
            if (data.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                data.studentData?.apply {
                    if (!isSelected) {
                        isSelected = true
                        adapter?.notifyItemChanged(i)
                    }
                }
            }
        }
        realDataList.forEach { data ->
            if (data.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                data.studentData?.apply {
                    if (!isSelected) {
                        isSelected = true
                    }
                }
            }
        }
        setSelectCount()
    }

    private fun reverseAll() {
        adapter?.notifyItemRangeChanged(0, displayDataList.size)
        // Rebuilds the shown list in realDataList order, keeping every non-student row and only
        // those students whose display flag is set.
        displayDataList.clear()
        realDataList.forEach { data ->
            if (data.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                data.studentData?.isSelected = !data.studentData!!.isSelected
            }
            if (data.dataType != LocalPublishStudentData.DATA_TYPE_STUDENT || data.display) {
                displayDataList.add(data)
            }
        }
        adapter?.notifyItemRangeChanged(0, displayDataList.size)
        setSelectCount()
    }

    //设置已选数量
    private fun setSelectCount() {
        // Counts selected student rows across realDataList, hidden ones included; with 3 selected,
        // the label reads "已选择3人" and the count text is passed along with the two colors.
        var count = 0
        realDataList.forEach { data ->
            if (data.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                if (data.studentData?.isSelected ?: false) {
                    count++
                }
            }
        }
        val text = "已选择${count}人"
        WidgetUtil.setTextHighlightColor(
            binding.selectedCount,
            R.color.black_font_color,
            R.color.theme_color,
            text,
            count.toString()
        )
    }

    private fun submit() {
        var selectStudentIds = ""
        realDataList.forEach { data ->
            if (data.dataType == LocalPublishStudentData.DATA_TYPE_STUDENT) {
                data.studentData?.apply {
                    if (isSelected) {
                        // Prefixes each id with a comma, giving for example ",12,15"; the leading
                        // comma is dropped below to return "12,15". With nothing selected, the
                        // string stays empty.
                        selectStudentIds += ",${studentId}"
                    }
                }
            }
        }
        if (selectStudentIds.length > 1) {
            selectStudentIds = selectStudentIds.substring(1)
        }
        val data = Intent()
        val intentData = LocalPublishIntentData(gradeId, selectStudentIds, null)
        data.putExtra("intentData", intentData)
        setResult(RESULT_OK, data)
        finish()
    }
}

/*
 * Lets a teacher tick classes of one grade in a four-column checkbox grid and returns the choice
 * to the caller. The caller passes a LocalPublishIntentData with a grade id and a comma-joined
 * string of preselected class numbers. initView reads these, wires the listeners, observes the
 * view model and then requests that grade's classes. When the list arrives, matching items are
 * marked selected and the counter is refreshed. Confirming joins the selected numbers and returns
 * them with RESULT_OK.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.local.LocalPublishIntentData
import com.selrito.jzjx.commonlib.data.server.ClassListItem
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.WidgetUtil
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityPracticePublishClassBinding
import com.selrito.jzjx.teacher.ui.adapter.PracticePublishCheckboxClassAdapter
import com.selrito.jzjx.teacher.vm.PracticeCenterViewModel

class PracticePublishClassActivity : BaseActivity<ActivityPracticePublishClassBinding>() {

    private val TAG = "PracticePublishClassActivity"

    private val viewModel: PracticeCenterViewModel by viewModels()

    /**
     * The adapter is given this same list, so rows are added here and the adapter is notified
     * afterwards.
     */
    private val dataList = ArrayList<ClassListItem>()

    private var adapter: PracticePublishCheckboxClassAdapter? = null

    companion object {
        /**
         * 打开发布习题 页面
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, intentData: LocalPublishIntentData) {
            Intent(context, PracticePublishClassActivity::class.java).apply {
                putExtra("intentData", intentData)
                launcher.launch(this)
            }
        }
    }

    private var gradeId = 0
    private var classNums: String? = null

    @Suppress("DEPRECATION")
    override fun initView() {
        val intentData: LocalPublishIntentData = intent.getSerializableExtra("intentData") as LocalPublishIntentData
        gradeId = intentData.gradeId
        classNums = intentData.classIds
        // Set first so leaving by the back button reports a cancel; only submitData replaces it.
        setResult(Activity.RESULT_CANCELED)
        binding.titleBar.setOnBackClickListener { finish() }
        binding.okBtn.setOnClickListener {
            //确定
            submitData()
        }
        binding.recycleView.layoutManager = GridLayoutManager(this, 4)
        adapter = PracticePublishCheckboxClassAdapter(dataList)
        binding.recycleView.adapter = adapter
        binding.recycleView.itemAnimator = null
        // Unticking any single class also unticks select-all, which leaves the list alone because
        // its listener only acts on a checked state.
        adapter?.setOnCheckedChangeListener { position, isChecked ->
            dataList[position].isSelected = isChecked
            setSelectCount()
            if (!isChecked) {
                binding.selectAllBtn.isChecked = false
            }
        }
        // Only the ticked state is handled, so unticking this box keeps every class as it is.
        binding.selectAllBtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //全选时才需要判断
                dataList.forEachIndexed { index, classListDataObj ->
                    if (!classListDataObj.isSelected) {
                        classListDataObj.isSelected = true
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
        initData()
        viewModel.getClassListByGradeId(gradeId)
    }

    /**
     * 设置已选择个数
     */
    private fun setSelectCount() {
        val count = dataList.filter { it.isSelected }.size.toString()
        val text = "已选择${count}个班级"
        WidgetUtil.setTextHighlightColor(
            binding.selectedCount, R.color.black_font_color, R.color.theme_color,
            text, count
        )
    }

    private fun initData() {
        viewModel.classListData.observe(this) {
            if (it.isSuccess) {
                // Null entries in the response are dropped before being appended.
                it.data.orEmpty().filterNotNull().forEach { item -> dataList.add(item) }
                //遍历  通过勾选状态
                val tempStr = ",$classNums,"
                dataList.forEach { record ->
                    if (tempStr.contains(",${record.classNum},")) {
                        record.isSelected = true
                    }
                }
                adapter?.notifyItemRangeInserted(0, dataList.size)
                setSelectCount()
            }
        }

    }

    /**
     * 提交班级数据
     */
    private fun submitData() {
        LogUtil.i(TAG, "submitData ===============")
        // A comma goes before each number and the first character is dropped below. Selecting
        // classes 3 and 5 gives ",3,5", then "3,5". With nothing selected the string stays empty
        // and is returned empty.
        var clsNums = ""
        dataList.filter { it.isSelected }.forEach {
            clsNums += ",${it.classNum}"
        }
        if (clsNums.isNotBlank()) {
            clsNums = clsNums.substring(1)
        }
        val data = Intent()
        //组装 教学任务id  classNums(用,分割)  gradeId
        val intentData = LocalPublishIntentData(gradeId, null, clsNums)
        LogUtil.i(TAG,"submitData clsNums=$clsNums," +
                "===================intentData==========${Gson().toJson(intentData)}")
        data.putExtra("intentData", intentData)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}

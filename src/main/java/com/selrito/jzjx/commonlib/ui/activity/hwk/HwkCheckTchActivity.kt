/*
 * Lets the user choose, for each subjective question of the homework in HwkCache.assignParams,
 * which teachers will check it. One LocalHwkCheckQuItem is built per subjective question order and
 * shown in a horizontal list. The teachers loaded by HwkViewModel are shown in a vertical list
 * whose first row is an "all teachers" entry with id -1. Picking a question syncs the teacher
 * selection. The two buttons open HwkAssignTchDialog for the current question (type 0) or for
 * every question (type 1), and its confirm callback writes the chosen teachers into the question
 * items. Earlier choices come from the "selectedList" extra or, failing that, from the params, and
 * going back returns the question list under "tchList".
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.cms.HwkCheckTchItem
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckQuItem
import com.selrito.jzjx.commonlib.databinding.AHwkCheckTchBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkCheckQuAdapter
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkCheckTchAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.HwkAssignTchDialog
import com.selrito.jzjx.commonlib.utils.QuUtil
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel
import java.io.Serializable
import java.util.ArrayList

/**
 * 布置阅卷教师界面
 */
class HwkCheckTchActivity : BindingActivity() {

    private var _binding: AHwkCheckTchBinding? = null
    /**
     * Throws if read before setViewBinding has inflated the layout.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<HwkViewModel>()

    private val tchDialog = HwkAssignTchDialog()

    /**
     * Read once, when the activity object is created, so initView and the back callback all work
     * on this same params object.
     */
    private val hwkParams = HwkCache.assignParams

    private val quDataList = mutableListOf<LocalHwkCheckQuItem>()

    /**
     * The question whose teachers the lower list shows; it stays null when the homework has no
     * subjective questions.
     */
    private var currentQu : LocalHwkCheckQuItem? = null


    private val quAdapter = HwkCheckQuAdapter()

    private val tchAdapter = HwkCheckTchAdapter()

    // 本地上次选择的数据，暂存
    private val localSelectList = mutableListOf<LocalHwkCheckQuItem>()


    // 布置参数中已有的阅卷老师数据
    private val paramsSelectList = mutableListOf<HwkAssignParams.HwkAssignCheckTchItem>()

    override fun setViewBinding(): ViewBinding {
        _binding = AHwkCheckTchBinding.inflate(layoutInflater)
        return _binding!!
    }

    override fun initView() {
        binding.hwkTchTitlebar.setOnBackClickListener { onBackPressed() }

        // The extra is cast unchecked, and a value that is not a List is ignored.
        intent.getSerializableExtra("selectedList")?.let {
            if (it is List<*>) {
                @Suppress("UNCHECKED_CAST")
                localSelectList.addAll(it as List<LocalHwkCheckQuItem>)
            }
        }

        hwkParams.hwContentNewTeacherList?.let {
            if (it.isNotEmpty()) {
                paramsSelectList.addAll(it)
            }
        }

        // Returning here skips all list setup, the teacher request and the back callback, so going
        // back sets no result.
        if (hwkParams.hwContentNewQuestionList.isNullOrEmpty()) {
            ToastUtils.showShort("试题数据有问题")
            return
        }

        binding.checkQuRV.run {
            layoutManager = LinearLayoutManager(this@HwkCheckTchActivity, RecyclerView.HORIZONTAL, false)
            adapter = quAdapter
            // With no animator, the notifyItemChanged and range calls below redraw rows without
            // change animations.
            itemAnimator = null
            addItemDecoration(HwkCheckQuAdapter.ItemDecoration())
        }

        quAdapter.setSelectedChangeListener {
            currentQu = it
            tchAdapter.changeSelected(it)
        }

        binding.checkTchRV.run {
            layoutManager = LinearLayoutManager(this@HwkCheckTchActivity)
            adapter = tchAdapter
            itemAnimator = null
        }

        // Only subjective question types add items, one per sub-question order; a subjective type
        // holding three questions adds three items.
        hwkParams.hwContentNewQuestionList!!.forEach { q ->
            if (QuUtil.isQuSubjective(q.questionTypeId)) {
                q.questionList.forEach { item ->
                    quDataList.add(LocalHwkCheckQuItem(item.questionOrder))
                }
            }
        }

        // The first question starts selected, so the buttons and the restore step below have a
        // current question.
        quDataList.firstOrNull()?.run { isSelected = true }
        currentQu = quDataList.firstOrNull()

        quAdapter.addData(quDataList)

        binding.btnCurrent.setOnClickListener {
            // The filter drops the -1 "all teachers" row, so only real teachers reach the dialog.
            val selectedList = tchAdapter.data.filter { it.teacherId != -1 && it.isSelected }
            if (currentQu == null || selectedList.isEmpty()) {
                ToastUtils.showShort("请选择老师")
                return@setOnClickListener
            }
            tchDialog.setTchList(0, selectedList)
            tchDialog.show(supportFragmentManager)
        }

        binding.btnAll.setOnClickListener {
            val selectedList = tchAdapter.data.filter { it.teacherId != -1 && it.isSelected }
            if (selectedList.isEmpty()) {
                ToastUtils.showShort("请选择老师")
                return@setOnClickListener
            }
            tchDialog.setTchList(1, selectedList)
            tchDialog.show(supportFragmentManager)
        }
        // Type 0 replaces the teachers of the current question only, while any other type replaces
        // them on every question. Both mark the touched questions finished.
        tchDialog.setOnConfirmListener { dialogType, tchList ->
            if (currentQu == null) {
                return@setOnConfirmListener
            }
            if (dialogType == 0) {
                currentQu!!.tchList.clear()
                currentQu!!.tchList.addAll(tchList)
                currentQu!!.isFinish = true
                val index = quAdapter.data.indexOf(currentQu!!)
                quAdapter.notifyItemChanged(index)
            } else {
                for (item in quAdapter.data) {
                    item.tchList.clear()
                    item.tchList.addAll(tchList)
                    item.isFinish = true
                }
                quAdapter.notifyItemRangeChanged(0, quAdapter.data.size)
            }

            // The teacher list is reset and then rechecked by id, so if the dialog returns
            // teachers 5 and 8, only those two rows stay selected.
            tchAdapter.data.forEach { it.isSelected = false }

            for (item in tchAdapter.data) {
                for (tchItem in tchList) {
                    if (item.teacherId == tchItem.teacherId) {
                        item.isSelected = true
                        break
                    }
                }
            }
            tchAdapter.notifyItemRangeChanged(0, tchAdapter.data.size)
        }

        // 回显数据
        if (currentQu != null) {
            // The local list from the extra takes precedence over the params. Items are matched by
            // quOrder, and a question counts as finished only if its restored list is non-empty.
            if (localSelectList.isNotEmpty()) {
                for (item in quAdapter.data) {
                    for (oItem in localSelectList) {
                        if (item.quOrder == oItem.quOrder) {
                            item.tchList.addAll(oItem.tchList)
                            item.isFinish = oItem.tchList.isNotEmpty()
                        }
                    }
                }
                quAdapter.notifyItemRangeChanged(0, quAdapter.data.size)
            } else if (paramsSelectList.isNotEmpty()) {
                if (paramsSelectList.isEmpty()) return
                // Entries (q1,t5), (q1,t8) and (q2,t5) group into {1:[5,8], 2:[5]}, so each
                // question gets all of its teachers in one pass.
                val groups = paramsSelectList.groupBy { it.questionOrder }
                for (item in quAdapter.data) {
                    for ((questionOrder, js) in groups) {
                        if (item.quOrder == questionOrder) {
                            // The question items start with no teachers, so the stored ones are
                            // added by id first, and their question counts as finished.
                            js.forEach { item.tchList.add(HwkCheckTchItem("", "", "", it.teacherId, -1)) }
                            item.isFinish = true
                            // Every placeholder added just above matches an id in js, so all of
                            // them end up selected.
                            for (tchItem in item.tchList) {
                                for (jsItem in js) {
                                    if (tchItem.teacherId == jsItem.teacherId) {
                                        tchItem.isSelected = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The loading view is hidden by the observer in initData once the teacher list arrives.
        showLoading()
        viewModel.getHwkAssignCheckList(hwkParams.level, hwkParams.subjectId)

        // A result is set only when at least one question exists; otherwise the activity just
        // finishes.
        onBackPressedDispatcher.addCallback(this) {
            if (quDataList.isNotEmpty()) {
                val intent = Intent()
                intent.putExtra("tchList", quDataList as Serializable)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
    }

    override fun initData() {
        viewModel.hwkCheckTeacherData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                // The fetched teachers are appended first and the "all teachers" row is then
                // inserted at position 0, so that row always sits on top.
                tchAdapter.addData(it.data)
                tchAdapter.addData(0, HwkCheckTchItem("全部老师", "", "", -1, -1))
                if (currentQu == null) return@observe

                // This repeats the restore precedence of initView: the local list first, then the
                // params grouped by question order, applied to the current question once teachers
                // exist to select.
                if (localSelectList.isNotEmpty()) {
                    val selectTch = localSelectList.firstOrNull { it.quOrder == currentQu!!.quOrder }
                    tchAdapter.changeSelected(selectTch!!)
                } else if (paramsSelectList.isNotEmpty()) {
                    val groups = paramsSelectList.groupBy { it.questionOrder }
                    val selectTch = groups[currentQu!!.quOrder]
                    tchAdapter.changeSelected(selectTch)
                }
            } else {
                ToastUtils.showLong(it.msg)
            }
        }
    }

    companion object {
        /**
         * The launcher is used so that the "tchList" result set on back reaches the caller, and
         * selectedList, when given, becomes the "selectedList" extra read in initView.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, selectedList: ArrayList<LocalHwkCheckQuItem>? = null) {
            val intent = Intent(context, HwkCheckTchActivity::class.java)
            if (selectedList != null) {
                intent.putExtra("selectedList", selectedList as Serializable)
            }
            launcher.launch(intent)
        }
    }
}

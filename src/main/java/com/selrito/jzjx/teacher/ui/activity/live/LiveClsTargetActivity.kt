/*
 * Lets the user pick grades (mode 3) or classes from a tree and returns the choice to the caller.
 * start() packs behavior, mode, levelID and optional preselected items into the Intent and
 * launches it through an ActivityResultLauncher. initView reads these extras, sets up the list and
 * asks LiveClsViewModel to build the tree, passing the preselected items along. initData observes
 * the resulting tree and hands it to LiveClsTargetAdapter. Pressing OK turns the adapter's
 * selected nodes into a GradeClassData list and sets it as the RESULT_OK result.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.selrito.jzjx.commonlib.data.server.GradeClassData
import com.selrito.jzjx.commonlib.data.server.GradeClassItem
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode1
import com.selrito.jzjx.commonlib.data.tree.LiveClsTargetNode2
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.databinding.ALiveClsTargetBinding
import com.selrito.jzjx.teacher.ui.adapter.live.LiveClsTargetAdapter
import com.selrito.jzjx.teacher.vm.LiveClsViewModel
import java.util.ArrayList

/**
 * 选择直播班级/年级
 * [mode] 3：年级，其他：班级
 */
class LiveClsTargetActivity : BindingActivity() {
    private lateinit var binding: ALiveClsTargetBinding
    private val viewModel: LiveClsViewModel by viewModels()
    private var targetTreeAdapter: LiveClsTargetAdapter? = null
    private val defaultSelected = ArrayList<GradeClassData>()
    private var behavior: Int
    private var mode: Int
    private var levelID: Int

    /**
     * -1 marks an extra that was not supplied; initView checks for it.
     */
    init {
        behavior = -1
        mode = -1
        levelID = -1
    }

    override fun setViewBinding(): ViewBinding {
        return ALiveClsTargetBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = getViewBinding() as ALiveClsTargetBinding
        behavior = intent.getIntExtra("behavior", -1)
        mode = intent.getIntExtra("mode", -1)
        levelID = intent.getIntExtra("levelID", -1)

        val defaultList = intent.getSerializableExtra("defaultList")
        // The list arrives as a Serializable ArrayList; its elements are assumed to be
        // GradeClassData without checking.
        if (defaultList is ArrayList<*>) {
            // 默认选中项
            @Suppress("UNCHECKED_CAST")
            defaultSelected.addAll(defaultList as Collection<GradeClassData>)
        }

        // On bad input the method returns before the adapter and OK button are set up, so
        // confirmResult cannot run and its !! on the adapter is never reached.
        if (behavior == -1 || mode == -1 || levelID == -1) {
            ToastUtils.showShort("数据错误")
            return
        }

        targetTreeAdapter = LiveClsTargetAdapter(mode)
        binding.liveTargetTitleBar.setOnBackClickListener { finish() }
        binding.liveTargetTitleBar.setTitle(if (mode == 3) "选择年级" else "选择班级")
        binding.liveTargetRV.layoutManager = LinearLayoutManager(this)
        binding.liveTargetRV.adapter = targetTreeAdapter
        binding.liveTargetRV.itemAnimator = null
        // confirmResult must run before finish so the result is set before the activity closes.
        binding.liveTargetBtnOk.setOnClickListener {
            confirmResult()
            finish()
        }

        // The loading indicator is hidden in the gradeClassTreeData observer in initData.
        showLoading()
        viewModel.getGradeClassTreeList(levelID, mode, defaultSelected)
    }

    override fun initData() {
        viewModel.gradeClassTreeData.observe(this) {
            hideLoading()
            targetTreeAdapter?.setList(it)
        }
    }

    private fun confirmResult() {
        val targetResult = ArrayList<GradeClassData>()

        // Only top-level grade nodes are read; a grade counts as chosen by its own isSelected
        // flag.
        if (mode == 3) {
            // 年级
            targetTreeAdapter!!.data
                .filterIsInstance<LiveClsTargetNode1>()
                .map {
                    // 年级只保留自身，清空班级列表
                    it.gradeItem.classes = emptyList()
                    // map runs before filter, so every grade node's classes list is emptied,
                    // selected or not.
                    it
                }
                .filter { it.isSelected }
                .mapTo(targetResult) { it.gradeItem }
        } else {
            // 班级：只保留有选中班级的年级及其选中的班级
            targetTreeAdapter!!.data
                .filterIsInstance<LiveClsTargetNode1>()
                .filter {
                    // For example, grade A with classes 1 and 2, where only 2 is selected, gives A
                    // with classes [2]; a grade with no selected class is left out.
                    it.childNode
                        .filterIsInstance<LiveClsTargetNode2>()
                        .any { node2 -> node2.isSelected }
                }
                .forEach { node1 ->
                    val item = node1.gradeItem
                    val classes = node1.childNode
                        .filterIsInstance<LiveClsTargetNode2>()
                        .filter { node2 -> node2.isSelected }
                        .mapTo(ArrayList<GradeClassItem>()) { node2 -> node2.classData }

                    // This replaces classes on the grade object the adapter's node holds, not on a
                    // copy.
                    item.classes = classes
                    targetResult.add(item)
                }
        }

        LogUtils.iTag("LiveTargetResult", Gson().toJson(targetResult))
        val intent = Intent()
        intent.putExtra("behavior", behavior)
        intent.putExtra("mode", mode)
        // The list goes through putExtra as a Serializable, next to behavior and mode so the
        // caller can tell which request this answers.
        intent.putExtra("target", targetResult)
        setResult(RESULT_OK, intent)
    }

    companion object {
        fun start(
            context: Context?,
            behavior: Int,
            mode: Int,
            levelID: Int,
            launcher: ActivityResultLauncher<Intent>,
            defaultSelected: ArrayList<GradeClassData>? = null
        ) {
            val intent = Intent(context, LiveClsTargetActivity::class.java)
            intent.putExtra("behavior", behavior)
            intent.putExtra("mode", mode)
            intent.putExtra("levelID", levelID)
            // When no defaults are given the extra is left out, and the activity starts with
            // nothing preselected.
            defaultSelected?.let {
                intent.putExtra("defaultList", it)
            }
            launcher.launch(intent)
        }
    }
}

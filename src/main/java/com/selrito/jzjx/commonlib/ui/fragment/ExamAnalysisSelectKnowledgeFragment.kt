/*
 * Shows the knowledge points ticked in the shared ExamAnalysisViewModel and marks each with how
 * many cached bank questions belong to it. From here the user can open question assignment for one
 * point or move on to a homework preview. initView reads the launch parameters from the host
 * activity's intent, using -100 for missing numbers, and forwards them to both screens. The list
 * is rebuilt from the view model each time the fragment resumes or is shown again, so the counts
 * follow questions chosen on the assign screen. The generate button is enabled only while at least
 * one question is selected, and the back and add buttons both return to the host's fragment at
 * index 0.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeknowledgeDataRecord
import com.selrito.jzjx.commonlib.databinding.FragmentExamAnalysisSelectKnowledgeBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.ExamAnalysisActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkAssignQuActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkPreviewActivity
import com.selrito.jzjx.commonlib.ui.adapter.ExamKnowledgeSelectAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.ExamAnalysisViewModel

/*
    已选知识点
 */
class ExamAnalysisSelectKnowledgeFragment :
    BaseFragment<FragmentExamAnalysisSelectKnowledgeBinding>() {
    private val TAG = "ExamAnalysisSelectKnowledgeFragment"
    /**
     * -100 is the fallback for a missing intent extra and is passed on unchanged to the assign and
     * preview screens.
     */
    private var levelId: Int = -100
    private var gradeId: Int = -100
    private var clsNumber: String? = null
    private var studentId: String? = null
    private var subjectId: Int = -100
    private var timeId: Int = -100
    /**
     * Set in initView and handed to the preview activity, so that activity's result reaches the
     * callback registered below.
     */
    private var assignLauncher: ActivityResultLauncher<Intent>? = null

    private val viewModel: ExamAnalysisViewModel by activityViewModels()

    //页面数据
    private val dataList = ArrayList<AnalystatGradeknowledgeDataRecord>()

    private var adapter: ExamKnowledgeSelectAdapter? = null
    override fun initView() {
        levelId = requireActivity().intent.getIntExtra("levelId", -100)
        gradeId = requireActivity().intent.getIntExtra("gradeId", -100)
        clsNumber = requireActivity().intent.getStringExtra("clsNumber")
        studentId = requireActivity().intent.getStringExtra("studentId")
        subjectId = requireActivity().intent.getIntExtra("subjectId", -100)
        timeId = requireActivity().intent.getIntExtra("timeId", -100)
        LogUtil.i(TAG, "levelId=$levelId")
        LogUtil.i(TAG, "gradeId=$gradeId")
        LogUtil.i(TAG, "clsNumber=$clsNumber")
        LogUtil.i(TAG, "subjectId=$subjectId")
        LogUtil.i(TAG, "timeId=$timeId")
        LogUtil.i(TAG, "studentID= $studentId")
        binding.titleBar.setOnBackClickListener {
            backToKnowledgePage()
        }
        //已勾选的知识点
        dataList.addAll(viewModel.knowledgeDataList.filter { it.isSelected })
        adapter = ExamKnowledgeSelectAdapter(dataList)
        binding.recycleView.adapter = adapter
        binding.recycleView.itemAnimator = null
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        // The position indexes dataList, the list the adapter was built from, so refreshes must
        // change that list in place rather than replace it.
        adapter?.setOnItemClickListener { position ->
            val item = dataList[position]
            // The questions offered are requested for this student (HwkAssignQuActivity reads it).
            HwkCache.examStuID = studentId
            HwkAssignQuActivity.start(
                requireContext(),
                item.knowledgeName,
                levelId,
                subjectId,
                item.knowledgeId
            )
        }

        //按钮功能
        binding.addBtn.setOnClickListener {
            //回退页面
            backToKnowledgePage()
        }
        binding.genHomework.setOnClickListener {
            genHomework()
        }
        setSelectedCount()
        //注册业务启动器
        assignLauncher = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Only RESULT_OK clears the cached assign parameters; any other result leaves them for
            // a later attempt.
            if (it.resultCode == Activity.RESULT_OK) {
                //清除缓存题
                HwkCache.clearAssignParams()
            }
        }
        HwkCache.assignParams.type = 2
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.i(TAG, "onHiddenChanged hidden=$hidden")
        // Becoming hidden needs no work; only becoming visible again reloads the selection and
        // counts.
        if (hidden) {
            return
        }
        refreshDataAtVisible()
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        refreshDataAtVisible()
    }

    private fun refreshDataAtVisible() {
        dataList.clear()
        dataList.addAll(viewModel.knowledgeDataList.filter { it.isSelected })
        //设置选中的知识点题目
        val listWithKnowledge = HwkCache.bankQuList.groupBy { it.hwkQuNumber }
        dataList.forEach {
            val size = listWithKnowledge[it.knowledgeId]?.size ?: 0
            it.selectedCount = size
        }
        // A full refresh is used because both the set of points and their counts may have changed.
        adapter?.notifyDataSetChanged()
        setSelectedCount()
    }

    private fun setSelectedCount() {
        var count = 0
        // Sums the per-point counts: counts 2, 0 and 1 give 3 and enable the button, while all
        // zeros disable it. The title shows the number of points, not the number of questions.
        dataList.forEach { it.selectedCount.let { selectCount -> count += selectCount } }
        binding.genHomework.isEnabled = count != 0
        binding.titleBar.setFuncText("已选${dataList.size}个知识点")
    }

    /*
    页面跳转，打开预览页面
     */
    private fun genHomework() {
        // The student, type, level and subject are written to the cache before the preview starts.
        HwkCache.examStuID = studentId
        HwkCache.assignParams.type = 2
        HwkCache.assignParams.level = levelId
        HwkCache.assignParams.subjectId = subjectId
        HwkPreviewActivity.start(
            requireContext(), gradeId,
            clsNumber, studentId, assignLauncher
        )
    }

    private fun backToKnowledgePage() {
        // The switch happens only inside ExamAnalysisActivity; under any other host both buttons
        // do nothing.
        if (requireActivity() is ExamAnalysisActivity) {
            (requireActivity() as ExamAnalysisActivity).switchFragment(0)
        }
    }
}

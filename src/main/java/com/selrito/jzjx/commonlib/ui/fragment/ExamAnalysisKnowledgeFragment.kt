/*
 * This fragment shows a paged list of knowledge-point results for one exam and loads it through a
 * view model it shares with the host activity. Launch parameters come from the activity intent.
 * Four dropdowns pick the filters: three of them start a pull-to-refresh back to page 1 once the
 * first response has arrived, and the rate-type dropdown only relabels the loaded rows in place.
 * Responses arrive through live data and either replace or extend the view model's list, which the
 * adapter reads directly. A selection mode adds checkboxes to every row, keeps a live count of
 * checked rows and hands off to the host activity.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.databinding.FragmentExamAnalysisKnowledgeBinding
import com.selrito.jzjx.commonlib.enums.Catalogue
import com.selrito.jzjx.commonlib.enums.SortRate
import com.selrito.jzjx.commonlib.ui.activity.ExamAnalysisActivity
import com.selrito.jzjx.commonlib.ui.activity.ExamKnowledgePointDetailActivity
import com.selrito.jzjx.commonlib.ui.adapter.ExamAnalysisKnowledgeAdapter
import com.selrito.jzjx.commonlib.ui.adapter.SelectSpinnerAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView
import com.selrito.jzjx.commonlib.utils.ClientUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.ExamAnalysisViewModel

class ExamAnalysisKnowledgeFragment :
    BaseFragment<FragmentExamAnalysisKnowledgeBinding>() {

    /**
     * Read from the host intent in initView, with -100 when the extra is absent, and passed
     * unchanged to both the query and the detail screen.
     */
    private var levelId: Int = 0
    private var gradeId: Int = 0
    /**
     * A null or empty value makes the grade-level rate option the first rate choice; otherwise the
     * class-level option comes first.
     */
    private var clsNumber: String? = null
    private val TAG = "ExamAnalysisKnowledgeFragment"
    private var subjectId: Int = 0
    private var timeId: Int = 0
    private var adapter: ExamAnalysisKnowledgeAdapter? = null

    private var studentId: String? = null

    /**
     * True while selection mode is on. It is copied onto every row, including rows loaded later,
     * and decides whether a row tap toggles its checkbox or opens the detail screen.
     */
    private var isDisplayCheckBox: Boolean = false

    /**
     * Scoped to the activity, so knowledgeDataList belongs to the view model rather than to this
     * fragment.
     */
    private val viewModel by activityViewModels<ExamAnalysisViewModel>()

    // 目录下拉
    private val catalogueListData: ArrayList<LocalIDNameData> = arrayListOf()
    private var catalogueSpinnerAdapter: SelectSpinnerAdapter? = null
    /**
     * Each selected index starts at 0 to match setSelection(0). sendGetData uses these indices to
     * read the lists directly, so each must stay within its list's range.
     */
    private var catalogueListSelectedIndex: Int = 0

    // 分档数据下拉
    private val examRateListData: ArrayList<LocalIDNameData> = arrayListOf()
    private var examRateSpinnerAdapter: SelectSpinnerAdapter? = null
    private var examRateListSelectedIndex: Int = 0

    // 分率数据下拉
    private val scoreRateListData: ArrayList<LocalIDNameData> = arrayListOf()
    private var scoreRateSpinnerAdapter: SelectSpinnerAdapter? = null
    private var scoreRateListSelectedIndex: Int = 0

    // 知识点得分分档 下拉
    private val knowledgeScoreListData: ArrayList<LocalIDNameData> = arrayListOf()
    private var knowledgeScoreSpinnerAdapter: SelectSpinnerAdapter? = null
    private var knowledgeScoreListSelectedIndex: Int = 0

    /**
     * Refresh resets this to 1 and load-more adds one. A failed load-more subtracts one again, so
     * the same page is requested on the next try.
     */
    private var currentPage = 1

    /**
     * Stays true until the first response arrives, so selection callbacks during setup do not
     * start extra refreshes on top of the initial autoRefresh.
     */
    private var isFirstSelected = true
    /**
     * Tells the observer which request is pending, so it closes the matching indicator and either
     * replaces or appends the rows.
     */
    private var isRefresh = true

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

        // 目录筛选数据
        Catalogue.values().forEach {
            catalogueListData.add(LocalIDNameData(it.id, it.label))
        }
        // 分率筛选数据
        if (clsNumber.isNullOrEmpty()) {
            examRateListData.add(
                LocalIDNameData(
                    viewModel.examRateTypeGrade,
                    resources.getString(R.string.exam_rate_type_grade),
                    true,
                )
            )
        } else {
            examRateListData.add(
                LocalIDNameData(
                    viewModel.examRateTypeClass,
                    resources.getString(R.string.exam_rate_type_class),
                    true,
                )
            )
            // Shown for a class-scoped view with no student. The teacher check below runs
            // afterwards and sets visibility again, so its result is the one that stays.
            if (studentId.isNullOrEmpty()) {
                binding.zxxlBtnLayout.visible()
            }
        }
        if (ClientUtil.isTeacher()) {
            // 班级教师 可选择加入专项练习集
            binding.zxxlBtnLayout.visible()
        } else {
            // 家里端 不可加入专项练习集
            binding.zxxlBtnLayout.gone()
        }

        // rateTypeCollege = 分率数据下拉，全年级是固定最后一个
        examRateListData.add(
            LocalIDNameData(
                viewModel.examRateTypeCollege,
                resources.getString(R.string.exam_rate_type_college)
            )
        )

        // The practice button turns selection mode on, cancel turns it off, and the OK button goes
        // on to the host's next step.
        binding.zxxlBtn.setOnClickListener { clickZxxlBtn() }
        binding.cancelBtn.setOnClickListener { cancelZxxl() }
        binding.okBtn.setOnClickListener { goMakeExam() }

        // 全选按钮
        binding.selectAllBtn.setOnCheckedChangeListener { isChecked ->
            this@ExamAnalysisKnowledgeFragment.selectAllKnowledge(isChecked)

        }

        // 目录 下拉数据绑定
        catalogueSpinnerAdapter = SelectSpinnerAdapter(catalogueListData)
        // For all four dropdowns, opening and closing only change the adapter's styling. Only a
        // selection stores the index and may start a reload.
        binding.catalogueSpinner.adapter = catalogueSpinnerAdapter
        binding.catalogueSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                catalogueSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                catalogueSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                catalogueSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                catalogueListSelectedIndex = position
                if (!isFirstSelected) {
                    // autoRefresh goes through the refresh listener below, so the reload always
                    // starts again from page 1.
                    binding.refreshView.autoRefresh()
                }
            }

        })
        binding.catalogueSpinner.setSelection(0)

        // 分率筛选 数据下拉框绑定
        examRateSpinnerAdapter = SelectSpinnerAdapter(examRateListData)
        binding.examRoteSpinner.adapter = examRateSpinnerAdapter
        binding.examRoteSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                examRateSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                examRateSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            // Changing the rate type sends no request. It updates the header and the isCollegeRate
            // flag on the rows already loaded, and later requests pass the new choice through
            // sendGetData.
            override fun onItemSelected(position: Int, id: Long) {
                examRateSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                examRateListSelectedIndex = position
                binding.headerExamRate.text = examRateListData[position].name
                if (!isFirstSelected) {
                    viewModel.knowledgeDataList.forEach { data ->
                        val isGrade: Boolean =
                            examRateListData[examRateListSelectedIndex].id == viewModel.examRateTypeCollege
                        // Every row gets the same flag: true only when the chosen rate type is the
                        // college one.
                        data.isCollegeRate = isGrade
                    }
                    adapter?.notifyItemRangeChanged(0, viewModel.knowledgeDataList.size)
                }
            }
        })
        binding.examRoteSpinner.setSelection(0)
        // 分率数据下拉
        scoreRateListData.addAll(viewModel.getScoreRateType())
        // These options come from the view model, and the first of them is the default.
        scoreRateSpinnerAdapter = SelectSpinnerAdapter(scoreRateListData)
        binding.scoreRoteSpinner.adapter = scoreRateSpinnerAdapter
        binding.scoreRoteSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                scoreRateSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                scoreRateSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                scoreRateSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                scoreRateListSelectedIndex = position
                if (isFirstSelected.not()) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        binding.scoreRoteSpinner.setSelection(0)
        // 知识点得分分档数据
        knowledgeScoreListData.add(
            LocalIDNameData(
                SortRate.LESS_THAN_SIXTY.id,
                SortRate.LESS_THAN_SIXTY.label
            )
        )
        // The below-sixty option is added first, so index 0 makes it the default filter for the
        // first load.
        knowledgeScoreListData.add(
            LocalIDNameData(
                SortRate.ALL.id,
                SortRate.ALL.label
            )
        )
        knowledgeScoreSpinnerAdapter = SelectSpinnerAdapter(knowledgeScoreListData)
        binding.knowledgeScoreRoteSpinner.adapter = knowledgeScoreSpinnerAdapter
        binding.knowledgeScoreRoteSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                knowledgeScoreSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                knowledgeScoreSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                knowledgeScoreSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                knowledgeScoreListSelectedIndex = position
                if (isFirstSelected.not()) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        binding.knowledgeScoreRoteSpinner.setSelection(0)

        // A refresh always asks for page 1 and marks the reply as a replacement for the current
        // rows.
        binding.refreshView.setOnRefreshListener {
            currentPage = 1
            isRefresh = true
            sendGetData()
        }
        binding.refreshView.setOnLoadMoreListener {
            // The page number goes up before the request. If the request fails, the observer
            // undoes this.
            currentPage++
            isRefresh = false
            sendGetData()
        }

        // The adapter wraps the view model's list itself, so every clear or add on that list here
        // is followed by a matching notify call.
        adapter = ExamAnalysisKnowledgeAdapter(viewModel.knowledgeDataList)
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = adapter

        adapter?.setOnItemSelectedChangeListener {
            setCheckedCount()
        }
        adapter?.setOnItemClickListener {
            // it is the row position, used as an index into the same list the adapter draws.
            val data = viewModel.knowledgeDataList[it]
            if (isDisplayCheckBox) {
                data.isSelected = !data.isSelected
                adapter?.notifyItemChanged(it)
                setCheckedCount()
            } else {
                ExamKnowledgePointDetailActivity.start(
                    requireContext(),
                    levelId,
                    gradeId,
                    clsNumber,
                    studentId,
                    data.knowledgeId,
                    data.knowledgeName,
                    subjectId,
                    timeId,
                )
            }
        }

        // The observer is registered first, so the reply to the first request started by
        // autoRefresh is not missed.
        initData()
        binding.refreshView.autoRefresh() // 主动刷新  首次访问接口
    }

    private fun initData() {

        // The activity is the lifecycle owner here, so this observer lives as long as the host
        // activity and not the fragment's view.
        viewModel.gradeknowledgeData.observe(requireActivity()) {
            // Cleared on failure as well, so the dropdowns can start reloads after any first
            // reply.
            isFirstSelected = false
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
            if (it.isSuccess) {
                // 刷新时清空已有数据
                var olp = viewModel.knowledgeDataList.size
                if (isRefresh) {
                    if (olp > 0) {
                        viewModel.knowledgeDataList.clear()
                        adapter?.notifyItemRangeRemoved(0, olp)
                    }
                    olp = 0
                }

                val size = it.data.records.size
                it.data.records.forEach { data ->
                    val isGrade: Boolean =
                        examRateListData[examRateListSelectedIndex].id == viewModel.examRateTypeCollege
                    data.isCollegeRate = isGrade
                    data.isDisplayCheckBox = isDisplayCheckBox
                    viewModel.knowledgeDataList.add(data)
                }
                adapter?.notifyItemRangeInserted(olp, size)
            } else {
                // Only a failed load-more rolls back the page. Example: if page 3 fails,
                // currentPage goes back to 2, and the next load-more asks for 3 again. A failed
                // refresh leaves the existing rows in place.
                if (!isRefresh && currentPage > 1) {
                    currentPage--
                }
                ToastUtils.showShort(it.msg)
            }
        }

    }

    /**
     * Builds the query from whatever option each dropdown's stored index points to at the moment
     * of the call.
     */
    private fun sendGetData() {
        val scoreRateData = scoreRateListData[scoreRateListSelectedIndex]
        val examRateData = examRateListData[examRateListSelectedIndex]
        val knowledgeScoreData = knowledgeScoreListData[knowledgeScoreListSelectedIndex]
        // The id of the chosen catalogue option is sent as the knowledge level.
        val knowledgeLevel = catalogueListData[catalogueListSelectedIndex].id
        viewModel.getAnalystatGradeknowledge(
            levelId,
            gradeId,
            subjectId,
            timeId,
            clsNumber,
            studentId,
            scoreRateData,
            examRateData,
            knowledgeScoreData,
            knowledgeLevel,
            currentPage
        )
    }

    /**
     * Swaps the practice button for the selection bar, shows a checkbox on every loaded row and
     * refreshes the count. Any checks made earlier are kept.
     */
    private fun clickZxxlBtn() {
        binding.zxxlBtnLayout.gone()
        binding.zxxlSelectLayout.visible()
        isDisplayCheckBox = true
        viewModel.knowledgeDataList.forEach {
            it.isDisplayCheckBox = isDisplayCheckBox
        }
        adapter?.notifyItemRangeChanged(0, viewModel.knowledgeDataList.size)
        setCheckedCount()
    }

    /**
     * Only hides the checkboxes. The isSelected flags stay as they are, so reopening selection
     * mode shows the same checks and count.
     */
    private fun cancelZxxl() {
        binding.zxxlSelectLayout.gone()
        binding.zxxlBtnLayout.visible()
        isDisplayCheckBox = false
        viewModel.knowledgeDataList.forEach {
            it.isDisplayCheckBox = isDisplayCheckBox
        }
        adapter?.notifyItemRangeChanged(0, viewModel.knowledgeDataList.size)

    }

    /**
     * Does nothing unless the host is ExamAnalysisActivity. Otherwise it passes 2 to that
     * activity's switchFragment.
     */
    private fun goMakeExam() {
        if (requireActivity() is ExamAnalysisActivity){
            (requireActivity() as ExamAnalysisActivity).switchFragment(2)
        }
    }

    /**
     * Changes only the rows loaded so far. Rows loaded later keep whatever isSelected value they
     * arrive with.
     */
    private fun selectAllKnowledge(isSelectedAll: Boolean) {
        viewModel.knowledgeDataList.forEach { it.isSelected = isSelectedAll }
        setCheckedCount()
        adapter?.notifyItemRangeChanged(0, viewModel.knowledgeDataList.size)
    }

    /**
     * Recounts from the full list on every call. OK stays disabled while no row is checked; for
     * example, 3 checked rows show "3" and enable it.
     */
    private fun setCheckedCount() {
        val mKnowledgeDataList =
            viewModel.knowledgeDataList.filter { it.isSelected }
        binding.selectedCount.text = mKnowledgeDataList.size.toString()
        binding.okBtn.isEnabled = mKnowledgeDataList.size != 0
    }

}

/*
 * Shows a paged, filterable list of exam questions for a grade, class or student analysis, driven
 * by the activity's intent extras and an activity-scoped ViewModel. initView reads the extras,
 * builds three filter spinners that store their selections as indices, wires the list adapter and
 * the refresh layout, then calls initData before the first auto refresh. initData registers two
 * observers: one appends question types to the type filter, the other merges each page result into
 * dataList. Refresh and load-more both go through getData, and the isRefresh flag set just before
 * tells the page observer whether to replace or append rows.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionPageDataRecord
import com.selrito.jzjx.commonlib.databinding.FragmentExamAnalysisErrorBinding
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.adapter.ExamAnalysisErrorAdapter
import com.selrito.jzjx.commonlib.ui.adapter.SelectSpinnerAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.ExamAnalysisViewModel

class ExamAnalysisErrorFragment : BaseFragment<FragmentExamAnalysisErrorBinding>() {
    private val TAG = "ExamAnalysisErrorFragment"
    /**
     * The numeric ids fall back to -100 when the intent carries no such extra.
     */
    private var levelId: Int = 0
    private var gradeId: Int = 0
    private var clsNumber: String? = null
    private var studentId: String? = null
    private var subjectId: Int = 0
    private var timeId: Int = 0
    /**
     * Set in initView and copied onto every record of every page before it is shown.
     */
    private var isGradeAnalysis = true
    /**
     * Shared with the hosting activity, so the activity and its other fragments see the same
     * LiveData.
     */
    private val viewModel by activityViewModels<ExamAnalysisViewModel>()
    private val timeRateListData = ArrayList<LocalIDNameData>()
    private var timeRateSpinnerAdapter: SelectSpinnerAdapter? = null
    /**
     * Index into timeRateListData; getData reads it when a request is built, not when the spinner
     * changes.
     */
    private var timeRateListSelectedIndex = 0
    private val questionTypeListData = ArrayList<LocalIDNameData>()
    private var questionTypeSpinnerAdapter: SelectSpinnerAdapter? = null
    private var questionTypeListSelectedIndex = 0
    private val errorScoreRateListData = ArrayList<LocalIDNameData>()
    private var errorScoreRateSpinnerAdapter: SelectSpinnerAdapter? = null
    private var errorScoreRateListSelectedIndex = 0
    private var adapter: ExamAnalysisErrorAdapter? = null
    /**
     * 1-based page number, raised before a load-more request and lowered again if that request
     * fails.
     */
    private var curentPage = 1
    /**
     * Set by the refresh or load-more listener before getData; decides which finish call runs and
     * whether rows are replaced or appended.
     */
    private var isRefresh = true
    /**
     * Keeps spinner selection callbacks from triggering a refresh until the first page response,
     * success or failure, arrives.
     */
    private var isFirstSelect = true
    private val dataList = ArrayList<AnalystatGradeQuestionPageDataRecord>()

    override fun initView() {
        levelId = requireActivity().intent.getIntExtra("levelId", -100)
        gradeId = requireActivity().intent.getIntExtra("gradeId", -100)
        clsNumber = requireActivity().intent.getStringExtra("clsNumber")
        studentId = requireActivity().intent.getStringExtra("studentId")
        subjectId = requireActivity().intent.getIntExtra("subjectId", -100)
        timeId = requireActivity().intent.getIntExtra("timeId", -100)
        // An empty class number also counts as grade analysis.
        isGradeAnalysis = clsNumber.isNullOrEmpty()

        LogUtil.i(TAG, "levelId=${levelId}")
        LogUtil.i(TAG, "gradeId=${gradeId}")
        LogUtil.i(TAG, "clsNumber=${clsNumber}")
        LogUtil.i(TAG, "subjectId=${subjectId}")
        LogUtil.i(TAG, "timeId=${timeId}")

        //时间筛选
        timeRateListData.addAll(viewModel.getTimeRateListData())
        timeRateSpinnerAdapter = SelectSpinnerAdapter(timeRateListData)
        binding.timeSpinner.adapter = timeRateSpinnerAdapter
        binding.timeSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                timeRateSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                timeRateSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            // Only records the index while isFirstSelect is true; afterwards any pick reloads from
            // page 1 through autoRefresh.
            override fun onItemSelected(position: Int, id: Long) {
                timeRateSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                timeRateListSelectedIndex = position
                if (!isFirstSelect) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        // Selects the first entry so the stored index starts at 0 and matches what is shown.
        binding.timeSpinner.setSelection(0)

        //题型筛选
        questionTypeListData.add(
            LocalIDNameData(0,
                resources.getString(
                    R.string
                        .exam_all_type
                )
            )
        )
        // The type filter starts with a single "all types" entry with id 0; server types are
        // appended after it by the info observer.
        questionTypeSpinnerAdapter = SelectSpinnerAdapter(questionTypeListData)
        binding.questionTypeSpinner.adapter = questionTypeSpinnerAdapter
        binding.questionTypeSpinner.setSpinnerEventsListener(object :
            SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                questionTypeSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                questionTypeSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                questionTypeSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                questionTypeListSelectedIndex = position
                if (!isFirstSelect) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        binding.questionTypeSpinner.setSelection(0)

        //失分筛选
        errorScoreRateListData.addAll(viewModel.getScoreRateListData())
        errorScoreRateSpinnerAdapter = SelectSpinnerAdapter(errorScoreRateListData)
        binding.errorScoreSpinner.adapter = errorScoreRateSpinnerAdapter
        binding.errorScoreSpinner.setSpinnerEventsListener(object :
            SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                errorScoreRateSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                errorScoreRateSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                errorScoreRateSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                errorScoreRateListSelectedIndex = position
                if (!isFirstSelect) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        binding.errorScoreSpinner.setSelection(0)

        adapter = ExamAnalysisErrorAdapter(dataList)
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = adapter
        // The position indexes dataList, the same list instance the adapter was built with.
        adapter?.setOnItemClickListener { position ->
            WebActivity.start(
                requireContext(),
                HttpConstants.getExamAnalysisDetailUrl(dataList[position].questionId),
                resources.getString(R.string.exam_title_question_detail)
            )
        }

        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            curentPage = 1
            getData()
        }

        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            curentPage++
            getData()
        }

        // Observers are registered before autoRefresh so the first page result is not delivered
        // before anything listens.
        initData()
        binding.refreshView.autoRefresh()
    }


    private fun initData() {
        // Observing with the activity as owner keeps this observer active for the activity's
        // lifetime rather than the fragment view's.
        viewModel.gradeQuestionData.observe(requireActivity()) {
            if (it.isSuccess) {
                // Types get ids index + 1, so three server types become ids 1, 2 and 3 after the
                // id 0 entry; a null name becomes an empty string.
                it.data.questionTypeList.forEachIndexed { index, questionType ->
                    questionTypeListData.add(
                        LocalIDNameData(
                            index + 1,
                            questionType.questionType ?: ""
                        )
                    )
                }
                questionTypeSpinnerAdapter?.notifyDataSetChanged()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
        // The answer arrives through gradeQuestionData, observed above.
        viewModel.getAnalystatGradeQuestionInfo(
            levelId,
            gradeId,
            subjectId,
            timeId,
            clsNumber,
            studentId,
            null
        )

        viewModel.gradeQuestionPageData.observe(requireActivity()) {
            isFirstSelect = false
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
            if (it.isSuccess) {
                // Old row count, used as the insert start. With 20 rows shown, a refresh returning
                // 10 removes rows 0 to 19 and inserts 10 at 0; a load-more returning 10 inserts 10
                // at position 20.
                var olp = dataList.size
                if (isRefresh) {
                    if (dataList.size > 0) {
                        dataList.clear()
                        adapter?.notifyItemRangeRemoved(0, olp)
                    }
                    olp = 0
                }
                it.data.records.forEach {
                    it.isGradeData = isGradeAnalysis
                    dataList.add(it)
                }
                adapter?.notifyItemRangeInserted(olp, it.data.records.size)
            } else {
                // Puts the page back so the next load-more asks for the same page again.
                if (!isRefresh && curentPage > 1) {
                    curentPage--
                }
                ToastUtils.showShort(it.msg)
            }
        }
    }

    private fun getData() {
        // The selected entries are read at call time, so a refresh always uses the current filter
        // choices.
        val timeRateData = timeRateListData[timeRateListSelectedIndex]
        val questionTypeData = questionTypeListData[questionTypeListSelectedIndex]
        val scoreRateData = errorScoreRateListData[errorScoreRateListSelectedIndex]
        // Sends the selected filter entries themselves, not their indices, along with the current
        // page.
        viewModel.getAnalystatGradeQuestionPage(
            levelId,
            gradeId,
            subjectId,
            timeId,
            clsNumber,
            studentId,
            null,
            timeRateData,
            questionTypeData,
            scoreRateData,
            curentPage
        )
    }
}

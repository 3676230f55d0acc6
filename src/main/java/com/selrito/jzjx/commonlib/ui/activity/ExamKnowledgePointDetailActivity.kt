/*
 * Shows the detail page for one knowledge point in exam analysis: a header with the score rate and
 * exam frequencies, a mastered/unmastered chip list, and a paged, filterable list of questions.
 * The screen state comes from intent extras. initView builds the spinners, lists and LiveData
 * observers, then calls autoRefresh. That refresh asks the view model for both the question page
 * and the knowledge summary. The isFirstSelected, isReloadByQuestionTypeSelect and isRefresh flags
 * coordinate these steps, so that spinner selections made in code and refresh results do not start
 * extra or mismatched reloads.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.ExamAnalyMastered
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionInfoDataObj
import com.selrito.jzjx.commonlib.data.server.AnalystatGradeQuestionPageDataRecord
import com.selrito.jzjx.commonlib.databinding.ActivityExamKnowledgePointDetailBinding
import com.selrito.jzjx.commonlib.enums.TimeQuantum
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.adapter.ExamAnalysisErrorAdapter
import com.selrito.jzjx.commonlib.ui.adapter.ExamKnowledgeRateAdapter
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.adapter.SelectSpinnerAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.WidgetUtil
import com.selrito.jzjx.commonlib.vm.ExamAnalysisViewModel
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ExamKnowledgePointDetailActivity : BaseActivity<ActivityExamKnowledgePointDetailBinding>() {

    companion object {

        /**
         * Puts every argument into the intent as an extra under its own parameter name, and
         * initView reads them back under the same keys. A null Int is stored as a null extra, so
         * getIntExtra later falls back to -100. With a null context nothing is started.
         */
        fun start(
            context: Context?,
            levelId: Int?,
            gradeId: Int?,
            clsNumber: String?,
            studentId: String?,
            knowledgeId: String?,
            knowledgeName: String?,
            subjectId: Int?,
            timeId:Int?,
        ) {
            val tempIntent = Intent(context, ExamKnowledgePointDetailActivity::class.java)

            tempIntent.putExtra("levelId", levelId)
            tempIntent.putExtra("gradeId", gradeId)
            tempIntent.putExtra("clsNumber", clsNumber)
            tempIntent.putExtra("studentId", studentId)
            tempIntent.putExtra("subjectId", subjectId)
            tempIntent.putExtra("timeId", timeId)
            tempIntent.putExtra("knowledgeId", knowledgeId)
            tempIntent.putExtra("knowledgeName", knowledgeName)

            context?.startActivity(tempIntent)
        }
    }

    private val TAG = "ExamKnowledgePointDetailActivity"

    /**
     * -100 marks an int extra that was absent or null. It is passed on to the view model as it is.
     */
    private var levelId: Int = -100
    private var gradeId: Int = -100
    private var clsNumber: String? = null
    /**
     * Holds the string resource ids for the two indicator tabs. Tab 0 is the mastered list and tab
     * 1 the unmastered list, and changeZwqk depends on that order.
     */
    private val titleList = mutableListOf<Int>()

    /**
     * True when no clsNumber was given, so the data covers the whole grade. Each loaded question
     * record is tagged with this value.
     */
    private var isGradeAnalysis:Boolean = false

    private var adapter: ExamAnalysisErrorAdapter? = null
    private val viewModel: ExamAnalysisViewModel by kotlin.run {
        viewModels()
    }

    private var studentId: String? = null
    private var knowledgeId: String? = null

    private var subjectId: Int = -100
    private var timeId: Int = -100

    private val timeListData = arrayListOf<LocalIDNameData>()
    private var timeSpinnerAdapter: SelectSpinnerAdapter? = null
    private val timeRateListData = arrayListOf<LocalIDNameData>()
    private var timeRateSpinnerAdapter: SelectSpinnerAdapter? = null
    private val questionTypeListData = arrayListOf<LocalIDNameData>()
    private var questionTypeSpinnerAdapter: SelectSpinnerAdapter? = null
    private val errorScoreRateListData = arrayListOf<LocalIDNameData>()
    private var errorScoreRateSpinnerAdapter: SelectSpinnerAdapter? = null
    /**
     * These indexes point into the matching list-data arrays, and getQuestionData reads the
     * entries through them. They must stay inside the current list sizes.
     */
    private var timeRateListSelectedIndex: Int = 0
    private var questionTypeListSelectedIndex: Int = 0
    private var errorScoreRateListSelectedIndex: Int = 0

    /**
     * Stays true until the first question page response arrives. Until then, spinner selections
     * only record their index and do not trigger a reload.
     */
    private var isFirstSelected: Boolean = true
    /**
     * Cleared while a time change resets the question type spinner, so that the reset does not
     * start a second refresh. The question-info observer sets it back once the type list is
     * rebuilt.
     */
    private var isReloadByQuestionTypeSelect: Boolean = true
    /**
     * Tells the page observer whether the pending response belongs to a pull-to-refresh or to a
     * load-more.
     */
    private var isRefresh: Boolean = true
    /**
     * Page number sent with the question request. It starts at 1 and goes up by one per load-more.
     */
    private var curentPage: Int = 1
    private val dataList = arrayListOf<AnalystatGradeQuestionPageDataRecord>()
    /**
     * rateDataList is the list the chip adapter shows. changeZwqk refills it from
     * rateMasteredDataList or rateUnMasteredDataList.
     */
    private val rateDataList = arrayListOf<ExamAnalyMastered>()
    private val rateMasteredDataList = arrayListOf<ExamAnalyMastered>()
    private val rateUnMasteredDataList = arrayListOf<ExamAnalyMastered>()
    private var rateAdapter: ExamKnowledgeRateAdapter? = null
    private var isDisplayAllMasterInfo: Boolean = false
    /**
     * Index of the last chosen tab, reused when the expand toggle or new mastery data redraws the
     * chips.
     */
    private var curRatePosition: Int = 0


    override fun initView() {
        levelId = intent.getIntExtra("levelId", -100)
        gradeId = intent.getIntExtra("gradeId", -100)
        clsNumber = intent.getStringExtra("clsNumber")
        studentId = intent.getStringExtra("studentId")
        studentId = intent.getStringExtra("studentId")
        knowledgeId = intent.getStringExtra("knowledgeId")
        val knowledgeName = intent.getStringExtra("knowledgeName")
        subjectId = intent.getIntExtra("subjectId", -100)
        timeId = intent.getIntExtra("timeId", -100)

        // Grade mode when clsNumber is null or empty, class mode otherwise. The choice sets the
        // tab titles and how records are tagged.
        isGradeAnalysis = clsNumber.isNullOrEmpty()

        LogUtil.i(TAG, "levelId=$levelId")
        LogUtil.i(TAG, "gradeId=$gradeId")
        LogUtil.i(TAG, "clsNumber=$clsNumber")
        LogUtil.i(TAG, "subjectId=$subjectId")
        LogUtil.i(TAG, "timeId=$timeId")

        binding.pointName.text = knowledgeName

        if (isGradeAnalysis) {
            titleList.add(R.string.exam_tip_yzwbj)
            titleList.add(R.string.exam_tip_wzwbj)
        } else {
            titleList.add(R.string.exam_tip_yzwxs)
            titleList.add(R.string.exam_tip_wzwxs)
        }

        // The mastery chips only apply without a student; changeZwqk also returns early when a
        // studentId is present.
        if (studentId.isNullOrEmpty()) {
            binding.rateLayout.visible()
        } else {
            binding.rateLayout.gone()
        }

        binding.backBtn.setOnClickListener {
            finish()
        }

        // init indicator
        val h = FragmentContainerHelper()
        h.attachMagicIndicator(binding.indicator)
        binding.indicator.navigator = CommonNavigator(this@ExamKnowledgePointDetailActivity)
            .also {
                val adapter = IndicatorAdapter(titleList)
                // A tab click moves the indicator through the helper and then redraws the chip
                // list for that tab.
                adapter.setClickListener { position ->
                    h.handlePageSelected(position)
                    changeZwqk(position)
                }
                it.adapter = adapter
            }

        // The text and the arrow both flip between the first entries and the full list for the
        // current tab.
        binding.expandAllTxt.setOnClickListener {
            isDisplayAllMasterInfo = !isDisplayAllMasterInfo
            changeZwqk(curRatePosition)
        }

        binding.expandAllImg.setOnClickListener {
            isDisplayAllMasterInfo = !isDisplayAllMasterInfo
            changeZwqk(curRatePosition)
        }


        // Order matters here. The spinners must hold data before getQuestionData indexes them, the
        // refresh listener must be set before autoRefresh, and the observers must be registered
        // before any results come back.
        initSpinner()

        initDataList()

        initData()

        binding.refreshView.autoRefresh()
    }

    private fun initSpinner() {
        TimeQuantum.values().forEach {
            timeListData.add(LocalIDNameData(it.id, it.label))
        }
        timeSpinnerAdapter = SelectSpinnerAdapter(timeListData)
        binding.timeSpinner.adapter = timeSpinnerAdapter
        // When the user changes the time range, the question type spinner goes back to "all types"
        // without its own reload. Then the mastery data and the page list are fetched again. The
        // refresh also reloads question info, which rebuilds the type list.
        binding.timeSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                timeSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                timeSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                timeSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                timeId = timeListData[position].id

                if (!isFirstSelected) {
                    isReloadByQuestionTypeSelect = false
                    binding.questionTypeSpinner.setSelection(0)

                    getAnalyMasterInfo()

                    binding.refreshView.autoRefresh()
                }

            }
        })
        // Preselects the entry whose id equals the timeId extra. When nothing matches, for example
        // with -100, setSelection is not called.
        timeListData.forEachIndexed { index, localIdNameData ->
            if (localIdNameData.id == timeId) {
                binding.timeSpinner.setSelection(index)
            }
        }


        timeRateListData.addAll(viewModel.getTimeRateListData())
        timeRateSpinnerAdapter = SelectSpinnerAdapter(timeRateListData)
        binding.timeRangSpinner.adapter = timeRateSpinnerAdapter
        binding.timeRangSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                timeRateSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                timeRateSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                timeRateSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                timeRateListSelectedIndex = position

                if (!isFirstSelected) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        binding.timeRangSpinner.setSelection(0)


        // Entry 0 with id 0 stands for all types. The list is never empty, so index 0 stays valid
        // before question info arrives.
        questionTypeListData.add(
            LocalIDNameData(
                0,
                resources.getString(R.string.exam_all_type)
            )
        )
        questionTypeSpinnerAdapter = SelectSpinnerAdapter(questionTypeListData)
        binding.questionTypeSpinner.adapter = questionTypeSpinnerAdapter
        binding.questionTypeSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                questionTypeSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                questionTypeSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                questionTypeSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                questionTypeListSelectedIndex = position

                // A reload happens only after the first page has loaded, and not while a time
                // change is resetting this spinner.
                if (!isFirstSelected && isReloadByQuestionTypeSelect) {
                    binding.refreshView.autoRefresh()
                }
            }
        })
        binding.questionTypeSpinner.setSelection(0)


        errorScoreRateListData.addAll(viewModel.getScoreRateListData())
        errorScoreRateSpinnerAdapter = SelectSpinnerAdapter(errorScoreRateListData)
        binding.errorScoreSpinner.adapter = errorScoreRateSpinnerAdapter
        binding.errorScoreSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {

            override fun onSpinnerOpened() {
                errorScoreRateSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
            }

            override fun onSpinnerClosed() {
                errorScoreRateSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
            }

            override fun onItemSelected(position: Int, id: Long) {
                errorScoreRateSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                errorScoreRateListSelectedIndex = position

                if (!isFirstSelected) {
                    binding.refreshView.autoRefresh()
                }
            }
        })

        // Runs after the time spinner has set timeId from the extra, so the mastery request uses
        // the preselected period.
        getAnalyMasterInfo()

        binding.errorScoreSpinner.setSelection(0)
    }

    private fun initDataList() {
        adapter = ExamAnalysisErrorAdapter(dataList)
        binding.knowledgeRecycle.layoutManager = LinearLayoutManager(this)
        binding.knowledgeRecycle.adapter = adapter
        // The clicked row's questionId is turned into a detail URL and opened in the web screen,
        // titled with the question detail string.
        adapter?.setOnItemClickListener { pos: Int ->
            WebActivity.start(
                this,
                HttpConstants.getExamAnalysisDetailUrl(dataList[pos].questionId),
                resources.getString(R.string.exam_title_question_detail)
            )
        }
        // A pull-to-refresh restarts at page 1 and also reloads the knowledge summary. Its
        // observer rebuilds the question type spinner.
        binding.refreshView.setOnRefreshListener {
            isRefresh = true
            curentPage = 1
            getQuestionData()
            viewModel.getAnalystatGradeQuestionInfo(
                levelId,
                gradeId,
                subjectId,
                timeId,
                clsNumber,
                studentId,
                knowledgeId,
            )
        }
        // Load-more keeps the current rows and asks for the next page. If that fails, the page
        // observer steps curentPage back.
        binding.refreshView.setOnLoadMoreListener {
            isRefresh = false
            curentPage++
            getQuestionData()
        }

        rateAdapter = ExamKnowledgeRateAdapter(rateDataList)
        binding.rateRecycle.layoutManager = FlexboxLayoutManager(this)
        // No item animator is used, so the full remove-then-insert done by changeZwqk does not
        // animate.
        binding.rateRecycle.itemAnimator = null
        binding.rateRecycle.adapter = rateAdapter
        binding.rateRecycle.addItemDecoration(ExamKnowledgeRateAdapter.ItemDecoration())
    }

    private fun initData() {
        viewModel.gradeQuestionData.observe(
            this
        ) { it ->
            if (it.isSuccess()) {
                setKnowledgeBaseInfo(it.data)
                // Rebuilds the type list with "all types" at id 0 and each server type at its
                // index plus one. For example, two server types get ids 1 and 2, and a null type
                // name shows as an empty string.
                questionTypeListData.clear()
                questionTypeListData.add(
                    LocalIDNameData(
                        0,
                        resources.getString(R.string.exam_all_type)
                    )
                )
                it.data.questionTypeList.forEachIndexed { index, item ->
                    questionTypeListData.add(LocalIDNameData(index + 1, item.questionType ?: ""))
                }
                questionTypeSpinnerAdapter?.notifyDataSetChanged()

                // Goes back to "all types", because the old index may lie past the end of the new
                // list.
                binding.questionTypeSpinner.setSelection(0)

                isReloadByQuestionTypeSelect = true
            } else {
                ToastUtils.showShort(it.msg)
            }
        }

        viewModel.analyMasterInfo.observe(
            this
        ) { it ->

            if (it.isSuccess()) {
                rateMasteredDataList.clear()
                rateUnMasteredDataList.clear()

                rateMasteredDataList.addAll(it.data.masteredList)
                rateUnMasteredDataList.addAll(it.data.unmasterList)

                // Redraws the chips for the tab that was last chosen, so new data does not switch
                // tabs.
                changeZwqk(curRatePosition)
            }
        }


        viewModel.gradeQuestionPageData.observe(
            this
        ) { it ->
            isFirstSelected = false
            // Ends whichever indicator is running. This happens on failure too, so the refresh
            // view never stays stuck loading.
            if (isRefresh) {
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }
            if (it.isSuccess()) {
                // On refresh the old rows are removed and insertion starts at 0. On load-more the
                // new rows are appended after the existing ones. For example, with 20 rows and 10
                // new records, 10 rows are inserted at position 20.
                var olp = dataList.size
                if (isRefresh) {
                    if (olp > 0) {
                        dataList.clear()
                        adapter?.notifyItemRangeRemoved(0, olp)
                    }
                    olp = 0
                }
                val count = it.data.records.size
                it.data.records.forEach {
                    it.isGradeData = isGradeAnalysis
                    dataList.add(it)
                }
                adapter?.notifyItemRangeInserted(olp, count)
            } else {
                // Undoes the increment from load-more, so the next attempt asks for the same page
                // again.
                if (!isRefresh && curentPage > 1) {
                    curentPage--
                }
                ToastUtils.showShort(it.msg)
            }
        }
    }

    private fun getAnalyMasterInfo() {
        viewModel.getAnalyMasterInfo(
            levelId,
            gradeId,
            subjectId,
            timeId,
            clsNumber,
            studentId,
            knowledgeId,
        )
    }

    /**
     * Refills the chip list for the given tab: 0 means mastered and anything else unmastered. It
     * does nothing when a student is set. The redraw is a full remove followed by an insert of the
     * new contents.
     */
    internal fun changeZwqk(position: Int) {
        if (!studentId.isNullOrEmpty()) {
            return
        }
        curRatePosition = position

        val olp = rateDataList.size
        rateDataList.clear()
        if (olp > 0) {
            rateAdapter?.notifyItemRangeRemoved(0, olp)
        }
        var isDisplayLoadMore: Boolean = false;
        if (position == 0) {
            // Longer lists start collapsed. With 12 mastered entries and no expand, indices 0
            // through 8 are copied and the expand controls are shown.
            isDisplayLoadMore = rateMasteredDataList.size > 8
            if (!isDisplayAllMasterInfo && rateMasteredDataList.size > 8) {
                for (i in 0..8) {
                    rateDataList.add(rateMasteredDataList[i])
                }
            } else {
                rateDataList.addAll(rateMasteredDataList)
            }
        } else {
            isDisplayLoadMore = rateUnMasteredDataList.size > 8
            if (!isDisplayAllMasterInfo && rateUnMasteredDataList.size > 8) {
                for (i in 0..8) {
                    rateDataList.add(rateUnMasteredDataList[i])
                }
            } else {
                rateDataList.addAll(rateUnMasteredDataList)
            }
        }
        rateDataList.forEach {

            // In grade mode each chip's localName gets the literal suffix, unless the name already
            // contains it. In class mode localName is empty.
            it.localName = (if(clsNumber.isNullOrBlank()) {
                if(it.name.contains("班")) "" else "班"
            } else ""
            )

        }
        rateAdapter?.notifyItemRangeInserted(0, rateDataList.size)

        // The expand controls appear only when the list is longer than 8. Their text and arrow
        // show whether the next tap will collapse or expand.
        if (isDisplayLoadMore) {
            if (isDisplayAllMasterInfo) {
                binding.expandAllTxt.text = resources.getString(R.string.exam_tip_expand_some)
                binding.expandAllImg.setImageResource(R.drawable.ic_arrow_up)
            } else {
                binding.expandAllTxt.text = resources.getString(R.string.exam_tip_expand_all)
                binding.expandAllImg.setImageResource(R.drawable.ic_arrow_down)
            }
            binding.expandAllTxt.visible()
            binding.expandAllImg.visible()
            binding.expandAllSpace.visible()
        } else {
            binding.expandAllTxt.gone()
            binding.expandAllImg.gone()
            binding.expandAllSpace.gone()
        }
    }


    /**
     * Builds the page request from the current filters and curentPage. Each selected index must be
     * valid for its list.
     */
    private fun getQuestionData() {
        val timeRateData = timeRateListData[timeRateListSelectedIndex]
        val questionTypeData = questionTypeListData[questionTypeListSelectedIndex]
        val scoreRateData = errorScoreRateListData[errorScoreRateListSelectedIndex]

        viewModel.getAnalystatGradeQuestionPage(
            levelId,
            gradeId,
            subjectId,
            timeId,
            clsNumber,
            studentId,
            knowledgeId,
            timeRateData,
            questionTypeData,
            scoreRateData, curentPage
        )
    }

    private fun setKnowledgeBaseInfo(knowledgeData: AnalystatGradeQuestionInfoDataObj) {

        // scoreRateAvg is multiplied by 100 and shown with two decimals, so 0.8532 shows as
        // "85.32%".
        binding.scoreRate.text =
            String.format("%.2f", knowledgeData.scoreRateAvg * 100).plus("%")

        val frequency = knowledgeData.questionCount.toString()
        val rateDesc: String
        // The student case comes first. Otherwise a missing clsNumber means grade wording and a
        // present one means class wording.
        if(!studentId.isNullOrEmpty()) {
            binding.scoreRateDesc.text = resources.getString(R.string.exam_tip_rate_stu)
            rateDesc = "班级考频"
        } else {
            if(clsNumber.isNullOrEmpty()) {
                binding.scoreRateDesc.text = resources.getString(R.string.exam_tip_rate_grad)
                rateDesc = "年级考频"
            } else {
                binding.scoreRateDesc.text = resources.getString(R.string.exam_tip_rate_class)
                rateDesc = "班级考频"
            }
        }
        // Shows the label and the question count, with only the count in the theme colour.
        WidgetUtil.setTextHighlightColor(
            binding.examCount,
            R.color.black_font_color,
            R.color.theme_color,
            "${rateDesc}：$frequency",
            frequency
        )

        // Shows "-" when the frequency is null or empty.
        val collegeRate = if (knowledgeData.knowledgeFreq.isNullOrEmpty()) "-" else knowledgeData.knowledgeFreq

        SpanUtils.with(binding.collegeRate)
            .append("高考考频：").setForegroundColor(getColor(R.color.black_font_color))
            .append("$collegeRate").setForegroundColor(getColor(R.color.theme_color))
            .create()
    }
}

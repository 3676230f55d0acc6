/*
 * Shows one homework report for a student, who is either a single student passed through startStu
 * or one picked from a list passed through start, with previous and next buttons stepping through
 * that list. Results arrive from HwkViewModel's hwkReportData as pairs of student ID and result.
 * Each successful report is cached in dataArray by student ID, and its flattened sections are
 * cached in sectionArray, so returning to a student redraws without a new request. The stuID,
 * clsNum, gradeID and schoolID fields hold the current selection and are read by the click
 * handlers and displaySection. Teachers and students get different view groups and score layouts.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrenex.lib.bean.qa.HwkAnalysisStuVO
import com.jalrenex.lib.bean.qa.HwkReportData
import com.jalrenex.lib.bean.qa.HwkReportQu
import com.jalrenex.lib.bean.qa.HwkReportQuItem
import com.jalrenex.lib.bean.qa.IHwkReportSection
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ActivityHwkReportBinding
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkReportAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel
import java.text.NumberFormat

class HwkReportActivity : BaseActivity<ActivityHwkReportBinding>() {
    private val viewModel by viewModels<HwkViewModel>()
    /**
     * -1 is the fallback when an extra is absent, and a request is still sent with it.
     */
    private var hwkID: Int = -1
    private var clsNum: String = ""
    private var gradeID: Int = -1
    private var schoolID: Int = -1
    private var stuID: Int = -1
    private val reportAdapter = HwkReportAdapter()
    /**
     * A null entry means no successful report has arrived for that student yet, and changeStu
     * requests one in that case.
     */
    private val dataArray = SparseArray<HwkReportData>()
    /**
     * Per student: each HwkReportQu header followed by its non-null questions, in order; built
     * once by displaySection.
     */
    private val sectionArray = SparseArray<MutableList<IHwkReportSection>>()
    /**
     * Navigation order for previous and next; empty when opened through startStu.
     */
    private val stuVOList = arrayListOf<HwkAnalysisStuVO>()

    companion object {
        // With no stuVOList extra the navigation list stays empty; indexOfFirst then gives -1 and
        // lastIndex is also -1, so neither button changes student.
        fun startStu(context: Context?, hwkID: Int, clsNum: String, gradeID: Int, schoolID: Int, stuID: Int) {
            val intent = Intent(context, HwkReportActivity::class.java).apply {
                putExtra("hwkID", hwkID)
                putExtra("clsNum", clsNum)
                putExtra("gradeID", gradeID)
                putExtra("schoolID", schoolID)
                putExtra("stuID", stuID)
            }
            context?.startActivity(intent)
        }

        // The list travels as a Gson JSON string; defaultStuID -1 selects the first student.
        fun start(context: Context?, hwkID: Int, stuVOList: List<HwkAnalysisStuVO>, defaultStuID: Int = -1) {
            val intent = Intent(context, HwkReportActivity::class.java).apply {
                putExtra("hwkID", hwkID)
                putExtra("stuVOList", Gson().toJson(stuVOList))
                putExtra("defaultStuID", defaultStuID)
            }
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        binding.hwkReportTitlebar.setOnBackClickListener { finish() }

        hwkID = intent.getIntExtra("hwkID", -1)
        clsNum = intent.getStringExtra("clsNum") ?: ""
        gradeID = intent.getIntExtra("gradeID", -1)
        schoolID = intent.getIntExtra("schoolID", -1)
        stuID = intent.getIntExtra("stuID", -1)
        val stuVOListStr = intent.getStringExtra("stuVOList")
        if (stuVOListStr != null) {
            val type = object : TypeToken<List<HwkAnalysisStuVO>>() {}.type
            val tempStuVO = Gson().fromJson<List<HwkAnalysisStuVO>>(stuVOListStr, type)
            stuVOList.addAll(tempStuVO)
        }
        if (stuVOList.isNotEmpty()) {
            val defaultStuID = intent.getIntExtra("defaultStuID", -1)
            if (defaultStuID != -1) {
                // Precondition: defaultStuID must equal some studentId in the list, because
                // first() has no fallback.
                val stuVO = stuVOList.first { it.studentId == defaultStuID }
                changeStu(stuVO)
            } else {
                changeStu(stuVOList.first())
            }
        }

        binding.hwkReportRV.apply {
            layoutManager =
                FlexboxLayoutManager(this@HwkReportActivity, FlexDirection.ROW, FlexWrap.WRAP).apply {
                    justifyContent = JustifyContent.FLEX_START
                }
            adapter = reportAdapter
        }
        reportAdapter.setOnItemClickListener {
            // Question items only, with headers dropped, for the current student; the click is
            // ignored until that student's sections are built.
            val quList =
                sectionArray[stuID]?.filterIsInstance<HwkReportQuItem>() ?: return@setOnItemClickListener
            // Position among question items whose questionOrder matches the clicked quOrder, so
            // the detail screen opens on that question; -1 if none match.
            val itemPos =
                quList.indexOfFirst { item -> item.questionOrder == it.quOrder }
            HwkReportDetailActivity.start(
                this,
                hwkID,
                clsNum,
                gradeID,
                schoolID,
                stuID,
                quList,
                itemPos,
            )
        }
        binding.hwkReportStuBtn.setOnClickListener {
            // Passes the current student's question items with no start position.
            if (sectionArray.size() != 0) {
                val data =
                    sectionArray[stuID].filterIsInstance<HwkReportQuItem>()
                HwkReportDetailActivity.start(this, hwkID, clsNum, gradeID, schoolID, stuID, data)
            }
        }
        binding.hwkReportBtnPrevious.setOnClickListener {
            // With three students and the current one at index 0, previous does nothing; at index
            // 2 it moves to index 1.
            val stuIndex = stuVOList.indexOfFirst {
                it.studentId == stuID
            }
            if (stuIndex > 0) {
                changeStu(stuVOList[stuIndex - 1])
            }
        }

        binding.hwkReportBtnNext.setOnClickListener {
            val stuIndex = stuVOList.indexOfFirst {
                it.studentId == stuID
            }
            // At lastIndex nothing happens. If stuID is not in a non-empty list, indexOfFirst
            // gives -1, so next selects index 0.
            if (stuIndex != stuVOList.lastIndex) {
                changeStu(stuVOList[stuIndex + 1])
            }
        }
        if (ClientUtil.isTeacher()) {
            binding.hwkReportStuDetailGroup.gone()
            binding.hwkReportStuBtn.gone()
        } else {
            binding.hwkReportTchDetailGroup.gone()
            binding.hwkReportTchBtnGroup.gone()
        }
        // Requests the report for the student from the extras, or for the student changeStu
        // selected.
        viewModel.requestHwkReport(hwkID, clsNum, gradeID, schoolID, stuID)
        initData()
    }

    private fun initData() {
        // Each emission pairs the student the request was made for with its result.
        viewModel.hwkReportData.observe(this) { (reportStuID, result) ->
            if (result.isSuccess) {
                // The response is stored under the student it was requested for. One that arrives
                // after another student was selected is kept for that student but not shown.
                dataArray.put(reportStuID, result.data)
                if (reportStuID != stuID) return@observe

                displayHwkInfo(result.data)
                // Null question groups are dropped before flattening.
                val sections = result.data?.questionDetails?.filterNotNull() ?: emptyList()
                displaySection(sections)
            } else {
                // Failures are not cached, so selecting this student again sends a new request.
                ToastUtils.showShort(result.msg)
            }
        }
    }

    /**
     * Fields are updated before display because displaySection and the click handlers key on
     * stuID.
     */
    private fun changeStu(stuVO: HwkAnalysisStuVO) {
        binding.hwkReportTitlebar.setTitle("${stuVO.name}的学生报告")
        clsNum = stuVO.classNum
        gradeID = stuVO.gradeId
        schoolID = stuVO.schoolId
        stuID = stuVO.studentId

        // Cached students redraw at once with no network call.
        if (dataArray[stuID] == null) {
            viewModel.requestHwkReport(hwkID, clsNum, gradeID, schoolID, stuID)
        } else {
            displayHwkInfo(dataArray[stuID])
            val sections = dataArray[stuID].questionDetails?.filterNotNull() ?: emptyList()
            displaySection(sections)
        }

    }

    private fun displayHwkInfo(data: HwkReportData?) {
        if (ClientUtil.isTeacher()) {
            // Passing null as the total makes spanPreviewScore show the value without a "/total"
            // part.
            binding.scoreTotal.spanPreviewScore(data?.score, data?.totalScore, "总分")
            binding.scoreObjective.spanPreviewScore(data?.classAvgScore, null, "平均分")
            binding.scoreSubjective.spanPreviewScore(data?.classHighScore, null, "最高分")
        } else {
            binding.hwkReportTitle.text = data?.title
            binding.hwkReportScoreRate.text = "我的得分（正确率${data?.scoreRate ?: "--"}）"
            SpanUtils.with(binding.hwkReportScore)
                .append(
                    if (data?.scoreRate.isNullOrBlank()) "--" else
                        NumberFormat.getInstance().format(data?.score)
                )
                .setBold()
                .append("/${NumberFormat.getInstance().format(data?.totalScore)}")
                .setFontSize(14, true)
                .create()
            binding.hwkReportAvgScore.text = "班级平均分 ${
                data?.classAvgScore?.let { NumberFormat.getInstance().format(it) } ?: "--"
            }"
            binding.hwkReportMaxScore.text = "班级最高分 ${
                data?.classHighScore?.let { NumberFormat.getInstance().format(it) } ?: "--"
            }"
            // Submission time is shown as month-day hour:minute.
            binding.hwkReportTime.text =
                FormatUtil.timeStampToStamp(data?.submitTime, pattern = "MM-dd HH:mm")
        }
    }

    private fun displaySection(data: List<HwkReportQu>) {
        // The adapter is emptied first so the previous student's items never stay.
        reportAdapter.clearData()
        // The list is built only on a student's first display; later calls ignore data and reuse
        // the cached list.
        if (sectionArray[stuID] == null) {
            val tempList = mutableListOf<IHwkReportSection>()
            data.forEach {
                tempList.add(it)
                it.questions?.filterNotNull()?.forEach { item ->
                    tempList.add(item)
                }
            }
            sectionArray.put(stuID, tempList)
            reportAdapter.addData(tempList)
        } else {
            reportAdapter.addData(sectionArray[stuID])
        }
    }

    @SuppressLint("SetTextI18n")
    private fun TextView.spanPreviewScore(score: Double?, totalScore: Double?, label: String) {
        if (score == null || score < 0.0) {
            SpanUtils.with(this)
                .append("--")
                .setBold()
                .setFontSize(20, true)
                .setForegroundColor(getColor(R.color.theme_color_old))
                .appendLine()
                .append(label)
                .create()
            return
        }
        if (totalScore == null || totalScore <= 0.0) {
            val scoreDecimal = FormatUtil.numberDecimalScale(score)
            SpanUtils.with(this)
                .append(scoreDecimal.substringBefore(".") + ".")
                .setFontSize(20, true)
                .setForegroundColor(getColor(R.color.theme_color_old))
                .append(scoreDecimal.substringAfter("."))
                .setForegroundColor(getColor(R.color.theme_color_old))
                .appendLine()
                .append(label)
                .create()
            return
        }

        val scoreDecimal = FormatUtil.numberDecimalScale(score)
        val totalDecimal = FormatUtil.numberDecimalScale(totalScore)
        SpanUtils.with(this)
            .append(scoreDecimal.substringBefore(".") + ".")
            .setFontSize(20, true)
            .setForegroundColor(getColor(R.color.theme_color_old))
            .append(scoreDecimal.substringAfter("."))
            .setForegroundColor(getColor(R.color.theme_color_old))
            .append("/$totalDecimal")
            .appendLine()
            .append(label)
            .create()
    }

}

/*
 * Shows a homework analysis screen by observing two results on the activity-scoped HwkViewModel.
 * The analysis result fills the average, highest and lowest scores, a per-level breakdown with its
 * statistic chart, and the student status list. The commit result fills the submitted and
 * unsubmitted counts. The analysis result also sets hwkID and refills stuVOList, which the click
 * handlers wired in initView later pass to the report and finish-status screens. Until that result
 * arrives, hwkID stays -1.
 */
package com.selrito.jzjx.commonlib.ui.fragment.hwk

import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.jalrenex.lib.bean.qa.HwkAnalysisBean
import com.jalrenex.lib.bean.qa.HwkAnalysisData
import com.jalrenex.lib.bean.qa.HwkAnalysisScoreInfo
import com.jalrenex.lib.bean.qa.HwkAnalysisStuVO
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.jalrenex.lib.bean.qa.IHwkAnalysisStuStatus
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentHwkAnalysisStudyBinding
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkReportActivity
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkAnalysisStuStatusAdapter
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkFinishStatusActivity
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

class HwkAnalysisStudyFragment : BaseFragment<FragmentHwkAnalysisStudyBinding>() {
    /**
     * activityViewModels shares one ViewModel instance with the host activity, so results posted
     * there reach this fragment.
     */
    private val viewModel by activityViewModels<HwkViewModel>()

    /**
     * -1 means no successful analysis result has been seen yet; it is replaced by the first
     * element of the analysis pair.
     */
    private var hwkID = -1

    private val stuStatusAdapter = HwkAnalysisStuStatusAdapter()

    // 报告用
    private val stuVOList = ArrayList<HwkAnalysisStuVO>()

    override fun initView() {
        binding.apply {
            hwkAnalysisStuStatusRV.layoutManager = LinearLayoutManager(requireContext())
            hwkAnalysisStuStatusRV.adapter = stuStatusAdapter.also {
                it.setOnItemClickListener { item ->
                    HwkReportActivity.start(requireContext(), hwkID, stuVOList, item.stuID)
                }
            }

            hwkAnalysisCommitInfo.setOnClickListener {
                // Clicks are ignored until an analysis result has supplied the homework ID.
                if (hwkID == -1) return@setOnClickListener
                HwkFinishStatusActivity.start(requireContext(), hwkID, null)
            }
        }

        initData()
    }

    private fun displayScore(data: HwkAnalysisData) {
        // Only the average passes a total, so only it renders a "/total" suffix; the highest and
        // lowest scores take the no-total branch.
        spanPreviewScore(binding.scoreAvg, data.avgScore, data.totalScore, "平均分")
        spanPreviewScore(binding.scoreMax, data.highScore, null, "最高分")
        spanPreviewScore(binding.scoreMin, data.lowScore, null, "最低分")
    }

    private fun displayScoreLevel(info: List<HwkAnalysisScoreInfo>) {
        val statisticData = ArrayList<Pair<Int, Int>>()
        info.forEach {
            val color: Int
            val tv: TextView
            val prefix: String
            val level: String
            // Levels 2, 3 and 4 each map to their own row; any other value falls to the fail row.
            // For example, scoreLevel 3 with studentNum 5 writes "良好【80%-89%】5人" and adds (good
            // color, 5) to the chart data.
            when (it.scoreLevel) {
                2 -> {
                    color = requireContext().getColor(R.color.hwk_correct_pass)
                    tv = binding.hwkAnalysisScorePass
                    prefix = "【60%-79%】"
                    level = "达标"
                }
                3 -> {
                    color = requireContext().getColor(R.color.hwk_correct_good)
                    tv = binding.hwkAnalysisScoreGood
                    prefix = "【80%-89%】"
                    level = "良好"
                }
                4 -> {
                    color = requireContext().getColor(R.color.hwk_correct_excellent)
                    tv = binding.hwkAnalysisScoreExcellent
                    prefix = "【90%-100%】"
                    level = "优秀"
                }
                else -> {
                    color = requireContext().getColor(R.color.hwk_correct_fail)
                    tv = binding.hwkAnalysisScoreFail
                    prefix = "【0%-59%】"
                    level = "不达标"
                }
            }
            SpanUtils.with(tv)
                .append(level).setForegroundColor(requireContext().getColor(R.color.text_black_101010))
                .append("${prefix}${it.studentNum}人").create()
            statisticData.add(Pair(color, it.studentNum))
        }
        // One pair is added per info entry in list order, so two entries with the same level give
        // two chart pairs, while their shared TextView keeps only the last text.
        binding.hwkAnalysisStatistic.setStatisticData(statisticData)
    }

    private fun displayStuStatus(data: List<HwkAnalysisStuVO>) {
        stuStatusAdapter.clearData()
        // clearData runs first so repeated results don't stack up. The empty IHwkAnalysisStuStatus
        // object is always placed ahead of the student rows.
        stuStatusAdapter.addData(object : IHwkAnalysisStuStatus {})
        stuStatusAdapter.addData(data)
    }

    private fun spanPreviewScore(view: TextView, score: Double?, totalScore: Double?, label: String) {
        // A null or negative score shows a bold "--" in place of a number.
        if (score == null || score < 0) {
            SpanUtils.with(view)
                .append("--")
                .setBold()
                .setFontSize(20, true)
                .setForegroundColor(requireContext().getColor(R.color.theme_color_old))
                .appendLine()
                .append(label)
                .create()
            return
        }
        if (totalScore == null || totalScore <= 0) {
            // The formatted score is split at the first dot: the integer part and the dot are
            // drawn at 20sp, and the fraction at the default size. For example, "85.5" renders as
            // a large "85." followed by a normal-size "5".
            val integer = FormatUtil.numberDecimalScale(score)
            SpanUtils.with(view)
                .append("${integer.substringBefore(".")}.")
                .setFontSize(20, true)
                .setForegroundColor(requireContext().getColor(R.color.theme_color_old))
                .append(integer.substringAfter("."))
                .setForegroundColor(requireContext().getColor(R.color.theme_color_old))
                .appendLine()
                .append(label)
                .create()
            return
        }
        val integer = FormatUtil.numberDecimalScale(score)
        val total = FormatUtil.numberDecimalScale(totalScore)
        // The split is the same as above, then "/" and the formatted total follow at the default
        // size.
        SpanUtils.with(view)
            .append("${integer.substringBefore(".")}.")
            .setFontSize(20, true)
            .setForegroundColor(requireContext().getColor(R.color.theme_color_old))
            .append(integer.substringAfter("."))
            .setForegroundColor(requireContext().getColor(R.color.theme_color_old))
            .append("/${total}")
            .appendLine()
            .append(label)
            .create()
    }

    private fun initData() {
        viewModel.hwkAnalysisData.observe(this) {
            // Null or unsuccessful results are skipped, so the screen keeps whatever it last
            // displayed.
            if (it != null && it.second != null && it.second.isSuccess) {
                // The ID is stored before anything else so that the click handlers use the newest
                // homework.
                hwkID = it.first
                stuVOList.clear()
                stuVOList.addAll(it.second.data.studentVOList)
                displayScore(it.second.data)
                displayScoreLevel(it.second.data.scoreInfo)
                displayStuStatus(it.second.data.studentVOList)
            }
        }

        viewModel.hwkCommitData.observe(this) {
            if (!it.isSuccess) return@observe
            // A null student list counts as zero.
            val unFinish = it.data.unFinishStudents?.size ?: 0
            val finish = it.data.finishStudents?.size ?: 0
            binding.hwkAnalysisCommitInfo.setTitleText("未提交${unFinish}  已提交${finish}")
        }
    }
}

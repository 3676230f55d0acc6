/*
 * Shows a swipeable pager of student answer papers for one exam subject and class, and titles each
 * page with the student's name and score. initView reads the launch extras written by startOrigin
 * or startQuAnal, wires the buttons, and asks the view model for the student list, either by the
 * comment bean or by the stat, class and subject parameters. initData observes the results: each
 * one refills studentList and the adapter, and after a reload the pager jumps back to the student
 * viewed before. Selecting a page may ask for a marked answer sheet, with loading shown until
 * markedUrlData delivers the new url to the adapter.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuPaperData
import com.selrito.jzjx.commonlib.databinding.AReportStuPaperBinding
import com.selrito.jzjx.commonlib.ui.adapter.report.ReportStuPageAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.vm.report.ReportStuPaperVM
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportStuPaperActivity : BindingActivity() {

    private lateinit var binding: AReportStuPaperBinding

    private var classNum: String? = null
    /**
     * Stays null when the classType extra is absent, and is passed to requestStuPaper as null.
     */
    private var classType: Int? = null
    /**
     * Set to true only by startOrigin; display then shows score instead of quScore.
     */
    private var isOrigin: Boolean = false
    /**
     * When non-null, both the first load and the refresh button go through quAnalStuPaper instead
     * of requestStuPaper.
     */
    private var quAnalBean: ReportCommentBean? = null
    private val viewModel by viewModels<ReportStuPaperVM>()
    private val pagerAdapter = ReportStuPageAdapter()

    private var statID = -1
    private var id = -1
    private var subjectID = -1
    /**
     * Overwritten by refreshPage with the selected student, so a later reload can find that
     * student again by id.
     */
    private var stuID = -1
    /**
     * The first result from either observer only clears this flag; only later results move the
     * pager back to stuID.
     */
    private var isFirst = true
    /**
     * Per-question scores from start or startQuAnal, forwarded unchanged to requestStuPaper; empty
     * when launched by startOrigin.
     */
    private val singleQuScore: MutableList<Pair<Int, Double>> = mutableListOf()
    /**
     * Holds the same list last given to pagerAdapter, so a pager position indexes both.
     */
    private val studentList = mutableListOf<ReportStuPaperData>()

    companion object {

        // Passes no stuID, scores or bean, so the activity loads through requestStuPaper and shows
        // the plain score.
        fun startOrigin(
            context: Context?,
            statID: Int,
            examID: Int,
            classType: Int?,
            classNum: String,
            subjectID: Int,
        ) {
            val bundle = Bundle()
            bundle.putInt("statID", statID)
            bundle.putInt("examID", examID)
            // Written only when non-null, so the reader gets null for a missing classType.
            classType?.also { bundle.putInt("classType", it) }
            bundle.putString("classNum", classNum)
            bundle.putInt("subjectID", subjectID)
            bundle.putBoolean("isOrigin", true)
            // A null context returns before any Intent is built.
            Intent(context ?: return, ReportStuPaperActivity::class.java)
                .also { it.putExtras(bundle) }
                .let { context?.startActivity(it) }

        }

        // Same as startQuAnal with no comment bean, so loading uses requestStuPaper.
        fun start(context: Context?, examID: Int, clsNum: String, subjectID: Int, stuID: Int, stdAns: List<Pair<Int, Double>>) =
            startQuAnal(context, examID, clsNum, subjectID, stuID, stdAns, null)

        fun startQuAnal(
            context: Context?,
            examID: Int,
            clsNum: String,
            subjectID: Int,
            stuID: Int,
            stdAans: List<Pair<Int, Double>>,
            bean: ReportCommentBean?,
        ) {
            Intent(context ?: return, ReportStuPaperActivity::class.java)
                .putExtra("examID", examID)
                .putExtra("classNum", clsNum)
                .putExtra("subjectID", subjectID)
                .putExtra("stuID", stuID)
                .putExtra("singleQuScore", ArrayList(stdAans))
                .putExtra("quAnalBean", bean)
                .let { context?.startActivity(it) }
        }

    }

    override fun setViewBinding(): ViewBinding {
        return AReportStuPaperBinding.inflate(layoutInflater)
    }

    override fun initView() {
        BarUtils.setStatusBarVisibility(this.window, false)
        binding = viewBinding as AReportStuPaperBinding

        // Each id falls back to -1 when getIntOrNull yields null.
        statID = intent.extras?.getIntOrNull("statID") ?: -1
        id = intent.extras?.getIntOrNull("examID") ?: -1
        classType = intent.extras?.getIntOrNull("classType")
        classNum = intent.extras?.getString("classNum")
        subjectID = intent.extras?.getIntOrNull("subjectID") ?: -1
        stuID = intent.extras?.getIntOrNull("stuID") ?: -1
        isOrigin = intent.extras?.getBoolean("isOrigin") ?: false

        // Every later classNum!! depends on this check having passed.
        if (classNum.isNullOrBlank()) {
            ToastCompose.showErrorShort(this, "缺少班级")
            finish()
            return
        }
        // Items that are not Pair are skipped; Pair items are cast without checking their element
        // types.
        intent.getSerializableExtra("singleQuScore")?.also {
            if (it is List<*>) {
                for (item in it) {
                    if (item is Pair<*, *>) {
                        singleQuScore.add(item as Pair<Int, Double>)
                    }
                }
            }
        }

        intent.getSerializableExtra("quAnalBean")?.also {
            if (it is ReportCommentBean) {
                quAnalBean = it
            }
        }

        binding.btnBack.setOnClickListener {
            this.finish()
        }

        binding.stuPager.adapter = pagerAdapter
        binding.stuPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // The previous button is greyed on the first page and the next button on the last;
            // with 3 students, position 2 greys next only.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                refreshPage(position)
                if (position == studentList.lastIndex) binding.btnNext.setTextColor(fontDescColor.toArgb())
                else binding.btnNext.setTextColor(Color.White.toArgb())

                if (position == 0) binding.btnPrevious.setTextColor(fontDescColor.toArgb())
                else binding.btnPrevious.setTextColor(Color.White.toArgb())
            }

        })

        binding.btnRefresh.setOnClickListener {
            if (quAnalBean != null) viewModel.quAnalStuPaper(quAnalBean!!)
            else viewModel.requestStuPaper(statID, classType, classNum!!, subjectID, singleQuScore)
        }

        binding.btnPrevious.setOnClickListener {
            // Already on the first page, so there is nothing to go back to.
            if (binding.stuPager.currentItem <= 0) return@setOnClickListener
            binding.stuPager.setCurrentItem(binding.stuPager.currentItem - 1, true)
        }

        binding.btnNext.setOnClickListener {
            // Stops at the last adapter item.
            if (binding.stuPager.currentItem == pagerAdapter.itemCount - 1) return@setOnClickListener
            binding.stuPager.setCurrentItem(binding.stuPager.currentItem + 1, true)
        }

        if (quAnalBean != null) viewModel.quAnalStuPaper(quAnalBean!!)
        else viewModel.requestStuPaper(statID, classType, classNum!!, subjectID, singleQuScore)
    }

    /**
     * Records the student, updates the title, then asks for a marked sheet only when the page has
     * an unmarked, non-blank sheet url.
     */
    private fun refreshPage(position: Int) {
        stuID = studentList[position].studentId
        display(studentList[position])
        // For example, an empty paperData, an isMarked page or a blank answerSheetUrl all return
        // without loading.
        if (pagerAdapter.paperData.isEmpty()
            || pagerAdapter.paperData[position].isMarked
            || pagerAdapter.paperData[position].answerSheetUrl.isNullOrBlank()
        ) {
            if (ClientUtil.isDebug) Log.i("PagerData", "item WTF!!!!")
            return
        }
        // Matched by hideLoading when markedUrlData arrives.
        showLoading()
        viewModel.reportMarkedAnswerSheet(position, statID, subjectID, stuID)
    }

    override fun initData() {
        // On failure only the message is toasted, and the current list and pager stay unchanged.
        viewModel.stuPaperData.observe(this) {
            if (it.isSuccess) {
                studentList.clear()
                studentList.addAll(it.data)
                pagerAdapter.setData(it.data)
                if (!isFirst) {
                    lifecycleScope.launch {
                        // The jump runs 200 ms after setData, in lifecycleScope, so it is
                        // cancelled if the activity is destroyed first.
                        delay(200)
                        if (ClientUtil.isDebug) Log.i("PagerData", "stuID -> $stuID")
                        if (stuID != -1) {
                            val index = it.data.indexOfFirst { item ->
                                item.studentId == stuID
                            }
                            if (index >= 0) {
                                // refreshPage is also called directly, so the title and sheet
                                // request follow the reselected student even if the pager reports
                                // no page change.
                                binding.stuPager.setCurrentItem(index, false)
                                refreshPage(index)
                            }
                            if (ClientUtil.isDebug) Log.i("PagerData", "index -> $index")
                        }
                    }
                } else isFirst = false
            } else ToastUtils.showShort(it.msg)
        }

        // This result carries no success flag, so every delivery replaces the list.
        viewModel.quAnalData.observe(this) {
            studentList.clear()
            studentList.addAll(it)
            pagerAdapter.setData(it)
            if (!isFirst) {
                lifecycleScope.launch {
                    delay(200)
                    // With no tracked student the index stays -1 and the pager is left where it
                    // is.
                    val index = if (stuID == -1) {
                        -1
                    } else it.indexOfFirst { item ->
                        item.studentId == stuID
                    }
                    if (index >= 0) {
                        binding.stuPager.setCurrentItem(index, false)
                        refreshPage(index)
                    }
                }
            } else isFirst = false
        }

        viewModel.markedUrlData.observe(this) {
            hideLoading()
            // The pair is handed to the adapter as its two parts.
            pagerAdapter.setNewUrl(it.first, it.second)
        }
    }

    private fun display(data: ReportStuPaperData) {
        // Outside origin mode, a negative quScore falls back to score: quScore -1.0 with score
        // 90.0 shows the 90.0 value, while quScore 8.0 shows 8.0, both formatted by
        // scaleNumber(1).
        val score = (if (isOrigin) data.score else {
            if (data.quScore >= 0.0) data.quScore else data.score
        }).scaleNumber(1) + "分"
        val text = "${data.studentName}  $score"
        binding.title.text = text
    }

}

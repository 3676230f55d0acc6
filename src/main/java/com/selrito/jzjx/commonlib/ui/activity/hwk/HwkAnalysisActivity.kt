/*
 * Shows an analysis screen for one homework, identified by the "hwkID" and "hwkType" extras that
 * start() puts on the intent. initView builds two matching lists, tab titles and fragments, and
 * adds every fragment to the container hidden. Tab clicks set currentIndicator, and changeFragment
 * then shows the fragment at that index. Choosing a class in the spinner asks HwkViewModel for
 * analysis filtered by that class name. The analysis observer fills the spinner's class list once
 * and sets the title and time text, using the binding assigned in initView.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.databinding.AHwkAnalysisBinding
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.adapter.SelectSpinnerAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.fragment.hwk.HwkAnalysisAnswerFragment
import com.selrito.jzjx.commonlib.ui.fragment.hwk.HwkAnalysisKnowledgeFragment
import com.selrito.jzjx.commonlib.ui.fragment.hwk.HwkAnalysisStudyFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class HwkAnalysisActivity : BindingActivity() {

    private lateinit var binding: AHwkAnalysisBinding

    /**
     * Index of the visible tab, shared by indicatorTitles and fragmentList; it starts at 0, the
     * study tab.
     */
    private var currentIndicator = 0

    private val viewModel: HwkViewModel by viewModels()

    private val indicatorTitles = ArrayList<Int>()
    /**
     * This seed entry at position 0 means "no class filter". The observer's size-1 check depends
     * on this being the only entry at start.
     */
    private val classNumList = ArrayList<LocalIDNameData>().apply {
        add(LocalIDNameData(0, "全部"))
    }
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Both stay -1 when the intent lacks the extra.
     */
    private var hwkID = -1
    private var hwkType = -1

    override fun setViewBinding(): ViewBinding {
        return AHwkAnalysisBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as AHwkAnalysisBinding
        binding.hwkStatisticTitlebar.setOnBackClickListener {
            finish()
        }
        hwkID = intent.getIntExtra("hwkID", -1)
        hwkType = intent.getIntExtra("hwkType", -1)

        indicatorTitles.add(R.string.study_status)
        indicatorTitles.add(R.string.answer_status)
        fragmentList.add(HwkAnalysisStudyFragment())
        fragmentList.add(HwkAnalysisAnswerFragment())

        // Inserting at index 1 in both lists keeps titles and fragments aligned. Type 1 or 2 gives
        // study, knowledge, answer; any other type gives study, answer.
        if (hwkType == 1 || hwkType == 2) {
            indicatorTitles.add(1, R.string.knowledge_status)
            fragmentList.add(1, HwkAnalysisKnowledgeFragment())
        }

        val helper = FragmentContainerHelper()
        helper.attachMagicIndicator(binding.hwkStatisticIndicator)
        binding.hwkStatisticIndicator.apply {
            navigator = CommonNavigator(this@HwkAnalysisActivity).apply {
                isAdjustMode = true
                adapter = IndicatorAdapter(
                    indicatorTitles,
                    R.color.text_black_101010,
                    R.color.theme_color_old
                ).apply {
                    setClickListener { index ->
                        helper.handlePageSelected(index)
                        currentIndicator = index
                        changeFragment()
                    }
                }
            }
        }

        binding.hwkAnalysisSpinner.adapter = SelectSpinnerAdapter(classNumList)
        // The spinner position indexes classNumList directly. Position 0 sends a null class, so
        // the analysis is unfiltered.
        binding.hwkAnalysisSpinner.setSpinnerItemSelectedListener { i ->
            if (i == 0) {
                viewModel.requestAnalysis(hwkID, null)
            } else {
                viewModel.requestAnalysis(hwkID, classNumList[i].name)
            }
        }

        // Removes fragments already in the container, such as ones the fragment manager restored,
        // so that fresh copies don't pile up on top of them.
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments
            .filter { it.id == binding.hwkAnalysisContainer.id }
            .forEach { transaction.remove(it) }
        // Every fragment starts hidden so that changeFragment can reveal exactly one.
        fragmentList.forEach {
            transaction.add(binding.hwkAnalysisContainer.id, it)
            transaction.hide(it)
        }
        transaction.commit()
        // Shows fragmentList[0], because currentIndicator is still 0 here.
        changeFragment()

        // The first request carries no class filter, which matches the "all" entry at spinner
        // position 0.
        viewModel.requestAnalysis(hwkID)
        viewModel.requestPublishDetail(hwkID)
    }

    override fun initData() {
        viewModel.hwkAnalysisData.observe(this) {
            if (it?.second != null && it.second.isSuccess) {
                // Class names are added only while just the seed entry exists, so later filtered
                // responses add no duplicates. Ids start at 1 to match spinner positions: the
                // second class gets id 2 at position 2.
                if (classNumList.size == 1) {
                    it.second.data.classNums.forEachIndexed { index, className ->
                        classNumList.add(LocalIDNameData(id = index + 1, className))
                    }
                }
                it.second.data.questionDetails

                binding.hwkAnalysisTitle.text = it.second.data.title
                binding.hwkAnalysisTime.text = it.second.data.beginTime + " - " + it.second.data.endTime
            } else {
                // Runs when the pair is null or the request failed; the message shown may itself
                // be null.
                ToastUtils.showShort(it?.second?.msg)
            }
        }

        viewModel.hwkReportData.observe(this) {
        }
    }

    /**
     * Hides the first fragment not marked hidden, then shows the one at currentIndicator, both in
     * a single transaction.
     */
    private fun changeFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        fragmentList.firstOrNull { !it.isHidden }?.let {
            transaction.hide(it)
        }
        transaction.show(fragmentList[currentIndicator])
        transaction.commit()
    }

    companion object {
        /**
         * If context is null, the intent is built but no activity starts.
         */
        fun start(context: Context?, hwkID: Int, hwkType: Int) {
            val intent = Intent(context, HwkAnalysisActivity::class.java)
            intent.putExtra("hwkID", hwkID)
            intent.putExtra("hwkType", hwkType)
            context?.startActivity(intent)
        }
    }
}

/*
 * Shows a question's images or its answer's images in one list, and a radio group switches between
 * the two. Both come as comma-separated strings, first from the fragment arguments and then from
 * the activity-scoped view model once it posts a successful result. Each change of radio or data
 * goes through notifyImgRV, which rebuilds the adapter from the string that matches the checked
 * radio.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.widget.RadioButton
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrenex.lib.bean.qa.HwkReportDetailData
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentReportDetailBinding
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkFreeQuImgAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

class HwkReportDetailFragment : BaseFragment<FragmentReportDetailBinding>() {

    private val viewModel: HwkViewModel by activityViewModels()
    private val hwkQuAdapter = HwkFreeQuImgAdapter()
    /**
     * Holds the view id of the checked radio. It starts as the question radio's id, so the first
     * render shows question images.
     */
    private var currentRadio = 0
    private var originQu: String? = null
    private var originAns: String? = null
    private var currentDetail: HwkReportDetailData? = null

    override fun initView() {
        currentRadio = binding.hwkRadioQu.id
        arguments?.let {
            originQu = it.getString("quContent")
            originAns = it.getString("ansContent")
        }
        binding.hwkRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            currentRadio = checkedId
            notifyImgRV()
            // Recolors every radio on each change: the checked one becomes white and the rest
            // become black.
            group.children.filterIsInstance<RadioButton>().forEach {
                if (it.id == currentRadio) it.setTextColor(
                    requireContext().getColor(
                        R.color.white
                    )
                )
                else it.setTextColor(requireContext().getColor(R.color.text_black_101010))
            }

        }
        binding.hwkFreeQuRV.layoutManager = LinearLayoutManager(requireContext())
        binding.hwkFreeQuRV.adapter = hwkQuAdapter
        // Renders the argument strings at once, before the observer has delivered any data.
        notifyImgRV()
        initData()
    }

    private fun initData() {
        viewModel.hwkReportDetailData.observe(this) {
            if (it.isSuccess) {
                currentDetail = it.data
                // Replaces the argument values with the loaded ones. A null field clears its list.
                originQu = currentDetail?.questionContent
                originAns = currentDetail?.questionAnswer
                notifyImgRV()
            }
        }
    }

    private fun notifyImgRV() {
        // Clears the adapter first so that a switch replaces the items instead of appending to
        // them. Any checked id other than the question radio selects the answer. For example,
        // "a,b" gives two items, and a null string leaves the list empty.
        hwkQuAdapter.clearData()
        if (currentRadio == binding.hwkRadioQu.id) {
            originQu?.split(",")
        } else {
            originAns?.split(",")
        }.apply {
            if (this != null) {
                hwkQuAdapter.addData(this)
            }
        }
    }
}

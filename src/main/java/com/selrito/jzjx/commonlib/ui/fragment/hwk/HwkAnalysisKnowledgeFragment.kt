/*
 * Shows a homework analysis's knowledge points in a vertical RecyclerView, rebuilding the list
 * from the activity-scoped HwkViewModel's hwkAnalysisData each time a successful result arrives.
 */
package com.selrito.jzjx.commonlib.ui.fragment.hwk

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalrenex.lib.bean.qa.HwkAnalysisKnowLedge
import com.selrito.jzjx.commonlib.databinding.FragmentHwkAnalysisKnowledgeBinding
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkAnalysisKnowledgeAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

class HwkAnalysisKnowledgeFragment : BaseFragment<FragmentHwkAnalysisKnowledgeBinding>() {

    /**
     * Scoped to the activity, so this fragment reads the same analysis data as the activity and
     * its other fragments.
     */
    private val viewModel by activityViewModels<HwkViewModel>()
    private val knowledgeAdapter = HwkAnalysisKnowledgeAdapter()

    override fun initView() {
        binding.knowledgeRV.layoutManager = LinearLayoutManager(requireContext())
        binding.knowledgeRV.adapter = knowledgeAdapter
        initData()
    }

    private fun initData() {
        viewModel.hwkAnalysisData.observe(this) {
            // The pair's second value is the result, and failed or null emissions leave the list
            // as it was.
            if (it?.second?.isSuccess == true) {
                // Clearing first stops repeated emissions from appending duplicate rows.
                knowledgeAdapter.clearData()
                // Leading entry shown as the list's title row
                knowledgeAdapter.addData(
                    HwkAnalysisKnowLedge(
                        "title",
                        ""
                    )
                )
                // With a null or empty knowledge list, only the title row remains.
                if (!it.second?.data?.knowLedgeList.isNullOrEmpty()) knowledgeAdapter.addData(
                    it.second!!.data.knowLedgeList!!
                )
            }
        }
    }
}

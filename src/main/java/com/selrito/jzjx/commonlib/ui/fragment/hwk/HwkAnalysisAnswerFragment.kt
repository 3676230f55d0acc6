/*
 * Builds the answer analysis as a four-level tree for an expandable adapter. Each success posted
 * to the activity-scoped hwkAnalysisData triggers a full rebuild. Levels are grouped in this
 * order: question type (realTypeId), then question, then detail entry, then an optional leaf
 * holding the students.
 */
package com.selrito.jzjx.commonlib.ui.fragment.hwk

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrenex.lib.bean.qa.HwkAnalysisQuDetail
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode1
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode2
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode3
import com.selrito.jzjx.commonlib.data.tree.HwkAnswerNode4
import com.selrito.jzjx.commonlib.databinding.FragmentHwkAnalysisAnswerBinding
import com.selrito.jzjx.commonlib.ui.adapter.tree.HwkAnswerTreeAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.hwk.HwkViewModel

class HwkAnalysisAnswerFragment : BaseFragment<FragmentHwkAnalysisAnswerBinding>() {

    private val viewModel: HwkViewModel by activityViewModels()
    private val ansTreeAdapter = HwkAnswerTreeAdapter()

    override fun initView() {
        binding.answerRV.layoutManager = LinearLayoutManager(requireContext())
        binding.answerRV.adapter = ansTreeAdapter
        initData()
    }

    private fun initData() {
        viewModel.hwkAnalysisData.observe(this) {
            // Only the pair's second element is checked and used, and a null pair or second
            // element skips the update.
            if (it?.second?.isSuccess == true) {
                parseNodeData(it.second.data.questionDetails)
            }
        }
    }

    private fun parseNodeData(data: List<HwkAnalysisQuDetail>) {
        val nodeList = mutableListOf<HwkAnswerNode1>()
        // groupBy keeps the order of first appearance. For example, type ids [1,2,1] give two top
        // nodes, and type 1 holds items 0 and 2.
        val map = data.groupBy { it.realTypeId }
        map.forEach { (realTypeId, list) ->
            val node1 = mutableListOf<HwkAnswerNode2>()
            list.forEach { n1 ->
                val node2 = mutableListOf<HwkAnswerNode3>()
                // When details is null, the question node gets no children.
                n1.details?.forEach { n2 ->
                    val node3 = mutableListOf<HwkAnswerNode4>()
                    // A detail gets at most one leaf, which carries its whole student list. An
                    // empty list gives a childless detail node.
                    if (n2.studentList.isNotEmpty()) {
                        node3.add(HwkAnswerNode4(n2.studentList))
                    }
                    val node = HwkAnswerNode3(n2)
                    node.childNode.addAll(node3)
                    node2.add(node)
                }
                val node = HwkAnswerNode2(n1)
                node.childNode.addAll(node2)
                node1.add(node)
            }
            // groupBy never makes an empty group, so first() always finds an item, and its type
            // name labels the group.
            val finalNodeData = HwkAnswerNode1(realTypeId, list.first().questionTypeName)
            finalNodeData.childNode.addAll(node1)
            nodeList.add(finalNodeData)
        }
        // Replaces the whole tree.
        ansTreeAdapter.setList(nodeList)
    }
}

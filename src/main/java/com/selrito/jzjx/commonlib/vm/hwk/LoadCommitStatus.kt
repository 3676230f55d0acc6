/*
 * Builds a two-level tree from a homework commit bean. It holds two group nodes, unsubmitted first
 * and submitted second. Each group has one child per student, or a single EmptyNode when its list
 * is null or empty. The finished list is posted to hwkClsNodeData.
 */
package com.selrito.jzjx.commonlib.vm.hwk

import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalrenex.lib.bean.qa.HwkCommitBean
import com.selrito.jzjx.commonlib.data.tree.EmptyNode
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode1
import com.selrito.jzjx.commonlib.data.tree.HwkFinishNode2

suspend fun HwkViewModel.loadCommitStatus(bean: HwkCommitBean) {
    try {
        ArrayList<HwkFinishNode1>()
            .apply {
                // Both groups are always added, so the posted list always has exactly two entries
                // in this order.
                if (!bean.data.unFinishStudents.isNullOrEmpty()) add(
                    HwkFinishNode1(
                        "未提交",
                        arrayListOf<BaseNode>()
                            .apply {
                                // Each child takes the student's name as its title and keeps the
                                // student object itself on the node.
                                bean.data.unFinishStudents?.forEach {
                                    add(
                                        HwkFinishNode2(
                                            title = it.name,
                                            finishStudent = it
                                        )
                                    )
                                }
                            }.toMutableList()
                    )
                )
                else add(
                    HwkFinishNode1(
                        "未提交",
                        arrayListOf(EmptyNode())
                    )
                )
                // The submitted group is built the same way from finishStudents.
                if (!bean.data.finishStudents.isNullOrEmpty()) add(
                    HwkFinishNode1(
                        "已提交",
                        arrayListOf<BaseNode>()
                            .apply {
                                bean.data.finishStudents?.forEach {
                                    add(
                                        HwkFinishNode2(
                                            title = it.name,
                                            finishStudent = it
                                        )
                                    )
                                }
                            }.toMutableList()
                    )
                )
                else add(
                    HwkFinishNode1("已提交", arrayListOf(EmptyNode()))
                )
            }
            .let { lst -> hwkClsNodeData.postValue(lst) }
    } catch (e: Exception) {
        // Malformed data leaves the node list untouched
    }
}

// HwkViewModel calls it in this form.
suspend fun fetchCommitStatusData(bean: HwkCommitBean, vm: HwkViewModel) = vm.loadCommitStatus(bean)

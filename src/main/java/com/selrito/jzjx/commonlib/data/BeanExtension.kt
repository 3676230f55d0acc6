/*
 * Converts server beans into the trees used for assigning homework. A class list becomes one node
 * per class that has students, with a child node per student; a student is marked selected when
 * its id appears in a supplied id string. A chapter list becomes nested HwkSourceNode trees, built
 * depth-first by a recursive helper. Missing numeric fields become -1 and missing text becomes "".
 */
package com.selrito.jzjx.commonlib.data

import com.jalrenex.lib.bean.cms.ClassListBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceItem
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2

//班级学生列表转换作业派发所需数据
fun ClassListBean.toHwkTreeData(studentIDs: String? = null): List<HwkTargetData1> {
    // A failed response gives an empty list, as does a successful one with no data.
    if (isSuccess) {
        val targets = ArrayList<HwkTargetData1>()
        // Null classes and classes without students are dropped before indexing, so the index
        // counts only kept classes: for [A (no students), B], B gets index 0.
        data?.filterNotNull()?.filter { !it.students.isNullOrEmpty() }?.forEachIndexed { i, e ->
            val data1 = HwkTargetData1(i, e.id, e.classNum)
            val data2 = ArrayList<HwkTargetData2>()
            e.students?.forEachIndexed { i2, e2 ->
                val select = studentIDs?.split(Regex("\\D+"))?.contains(e2.id.toString()) ?: false
                data2.add(HwkTargetData2(i2, e.id, e2.id, e2.studentNo, e2.name, select))
            }
            data1.childNode.addAll(data2)
            targets.add(data1)
        }
        return targets
    }
    return emptyList()
}

//解析目录章节树
fun HwkSourceBean?.toChapterNode(): List<HwkSourceNode> {
    val nodes = ArrayList<HwkSourceNode>()
    // A null receiver or null data gives an empty list. Top-level nodes get -1 as their parent id.
    this?.data?.filterNotNull()?.forEach { item ->
        val node = HwkSourceNode(
            -1,
            item.id ?: -1,
            -1,
            item.bookId ?: -1,
            item.createTime ?: "",
            item.delFlag ?: "",
            "",
            item.endIndex ?: -1,
            item.isSys ?: -1,
            item.jyeooId,
            item.levelId ?: -1,
            item.name ?: "",
            item.number ?: "",
            item.rank ?: -1,
            item.startIndex ?: -1,
            item.subjectId ?: -1,
            item.updateTime
        )
        createChapterChild(node, item)
        nodes.add(node)
    }
    return nodes
}

/**
 * Each child node takes the current item's id as its parent id and is added to its parent before
 * its own children are built, so sibling order and depth follow the server data.
 */
private fun createChapterChild(node: HwkSourceNode, item: HwkSourceItem) {
    val children = item.children?.filterNotNull() ?: emptyList()
    if (children.isNotEmpty()) {
        children.forEach { child ->
            val childNode = HwkSourceNode(
                item.id ?: -1,
                child.id ?: -1,
                -1,
                child.bookId ?: -1,
                child.createTime ?: "",
                child.delFlag ?: "",
                "",
                child.endIndex ?: -1,
                child.isSys ?: -1,
                child.jyeooId,
                child.levelId ?: -1,
                child.name ?: "",
                child.number ?: "",
                child.rank ?: -1,
                child.startIndex ?: -1,
                child.subjectId ?: -1,
                child.updateTime
            )
            node.childNode.add(childNode)
            createChapterChild(childNode, child)
        }
    }
}

/*
 * Turns server response beans into tree nodes for selection lists. A class list becomes one node
 * per class with one child per student, with selection taken from an ID string. A source bean
 * becomes a chapter tree built depth-first: top-level chapters get parent ID -1, and each deeper
 * node points at its parent's id.
 */
package com.selrito.jzjx.commonlib.data

import com.selrito.jzjx.commonlib.data.server.ClassListBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceBean
import com.selrito.jzjx.commonlib.data.server.HwkSourceItem
import com.selrito.jzjx.commonlib.data.tree.HwkSourceNode
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData1
import com.selrito.jzjx.commonlib.data.tree.HwkTargetData2

/**
 * A response that is not successful yields an empty list rather than a partial tree; nodeIndex
 * records each class's position in data.
 */
fun ClassListBean.toHwkTreeData(studentIDs: String? = null) = if (isSuccess) {
    val hwkList = arrayListOf<HwkTargetData1>()
    data.forEachIndexed { index, clsItem ->
        val clsData = HwkTargetData1(
            nodeIndex = index,
            classID = clsItem.id,
            className = clsItem.classNum
        )
        val stuList = arrayListOf<HwkTargetData2>()
        // A null students list leaves the class node with no children instead of failing.
        clsItem.students?.forEachIndexed { index2, stuItem ->
            stuList.add(
                HwkTargetData2(
                    nodeIndex = index2,
                    classID = clsItem.id,
                    stuID = stuItem.id,
                    stuNO = stuItem.studentNo,
                    stuName = stuItem.name,
                    isSelected = studentIDs?.split(Regex("\\W+"))?.contains(stuItem.id.toString()) ?: false,
                )
            )
        }
        clsData.childNode.addAll(stuList)
        hwkList.add(clsData)
    }
    hwkList
} else emptyList()

/**
 * Roots get parentID -1 and a blank description, and each subtree is filled before its root is
 * appended, so server order is kept.
 */
fun HwkSourceBean.toChapterNode(): List<HwkSourceNode> = arrayListOf<HwkSourceNode>().also {
    data.forEach { item ->
        val tempNode = HwkSourceNode(
            parentID = -1,
            id = item.id,
            bookId = item.bookId,
            createTime = item.createTime,
            delFlag = item.delFlag,
            description = "",
            endIndex = item.endIndex,
            isSys = item.isSys,
            jyeooId = item.jyeooId,
            levelId = item.levelId,
            name = item.name,
            number = item.number,
            rank = item.rank,
            startIndex = item.startIndex,
            subjectId = item.subjectId,
            updateTime = item.updateTime,
        )
        createChapterChild(tempNode, item)
        it.add(tempNode)
    }
}

/**
 * Recurses once per nesting level and stops when children is null or empty; every copy takes the
 * enclosing item's id as its parentID.
 */
private fun createChapterChild(node: HwkSourceNode, item: HwkSourceItem) {
    val children = item.children
    if (children.isNullOrEmpty()) return
    for (chapter in children) {
        val tempNode = HwkSourceNode(
            parentID = item.id,
            id = chapter.id,
            bookId = chapter.bookId,
            createTime = chapter.createTime,
            delFlag = chapter.delFlag,
            description = "",
            endIndex = chapter.endIndex,
            isSys = chapter.isSys,
            jyeooId = chapter.jyeooId,
            levelId = chapter.levelId,
            name = chapter.name,
            number = chapter.number,
            rank = chapter.rank,
            startIndex = chapter.startIndex,
            subjectId = chapter.subjectId,
            updateTime = chapter.updateTime,
        )
        node.childNode.add(tempNode)
        createChapterChild(tempNode, chapter)
    }
}

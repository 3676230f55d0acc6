/*
 * An expandable question-source node that carries the fields of one source entry and exposes them
 * through IHwkQuParam, so code that takes that interface can read the node directly. It also
 * implements Serializable, so it can be passed where that is required.
 */
package com.selrito.jzjx.commonlib.data.tree

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalrenex.lib.bean.resources.IHwkQuParam
import java.io.Serializable

/**
 * 说明：题目选择节点数据
 **/
class HwkSourceNode(
    var parentID: Int = -1,

    val id: Int,
    val examId: Int,
    val bookId: Int,
    val createTime: String,
    val delFlag: String,
    val description: String,
    val endIndex: Int,
    val isSys: Int,
    val jyeooId: String?,
    val levelId: Int,
    val name: String,
    val number: String,
    val rank: Int,
    val startIndex: Int,
    val subjectId: Int,
    val updateTime: String?,
    override val childNode: MutableList<BaseNode> = mutableListOf(),
) : BaseExpandNode(), IHwkQuParam, Serializable {
    /**
     * Starts collapsed.
     */
    init {
        isExpanded = false
    }

    /**
     * Each IHwkQuParam override is a getter over a constructor field, so it always returns that
     * field's current value; quJyeooID stays nullable like jyeooId.
     */
    override val quName: String
        get() = name

    override val quJyeooID: String?
        get() = jyeooId

    override val quPointNumber: String
        get() = number

    override val quLevelID: Int
        get() = levelId

    override val quSubjectID: Int
        get() = subjectId

    /**
     * mainID maps to id, not to parentID; parentID defaults to -1 and is the only var among the
     * constructor fields.
     */
    override val mainID: Int
        get() = id

    override val examID: Int
        get() = examId
}

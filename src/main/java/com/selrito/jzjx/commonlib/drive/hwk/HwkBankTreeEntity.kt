/*
 * Models one chapter tree node that nests its child nodes and is Serializable. It exposes its own
 * constructor fields through the IHwkQuParam getters, so a node can be passed wherever that
 * interface is taken.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.selrito.jzjx.commonlib.data.local.IHwkQuParam
import java.io.Serializable

/**章节树状节点[IHwkQuParam]用来记录年级目录信息 */
class HwkBankTreeEntity(val parentID: Int, val id: Int, val name: String, val jyeooID: String?,
    val quNumber: String, val levelID: Int, val subjectID: Int, val childList: List<HwkBankTreeEntity>,
                        /**UI本地设置的属性 */var isExpand: Boolean = false) : IHwkQuParam, Serializable {
    /**
     * Each getter reads the constructor value on every call, so the interface always matches the
     * node's own fields.
     */
    override val quName: String get() = name
    override val quJyeooID: String? get() = jyeooID
    override val quPointNumber: String get() = quNumber
    override val quLevelID: Int get() = levelID
    override val quSubjectID: Int get() = subjectID
    /**
     * mainID is the node's own id, not parentID.
     */
    override val mainID: Int get() = id
    // A chapter node belongs to no exam type; -1 as in HwkAssignQuQuParam.
    override val examID: Int get() = -1
}

package com.selrito.jzjx.commonlib.ui.activity.hwk

import com.jalrenex.lib.bean.resources.IHwkQuParam

class HwkAssignQuQuParam(
    private val name: String,
    private val knowledgeNumber: String,
    private val levelID: Int,
    private val subjectID: Int
) : IHwkQuParam {
    override val quName: String
        get() = name
    override val quPointNumber: String
        get() = knowledgeNumber
    override val quLevelID: Int
        get() = levelID
    override val quSubjectID: Int
        get() = subjectID
    /**
     * Exam, main and Jyeoo IDs are fixed at -1 or null because this parameter comes only from
     * name, knowledge number, level and subject.
     */
    override val examID: Int
        get() = -1
    override val mainID: Int
        get() = -1
    override val quJyeooID: String?
        get() = null
}

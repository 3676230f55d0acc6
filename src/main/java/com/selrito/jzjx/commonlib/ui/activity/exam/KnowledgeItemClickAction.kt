/*
 * Routes a click on one knowledge item to the select callback in select mode, otherwise to the
 * detail callback; the mode is fixed when built.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import com.selrito.jzjx.commonlib.data.entity.ExamKngEntity

class KnowledgeItemClickAction(
    private val isSelectMode: Boolean,
    private val onSelected: (ExamKngEntity) -> Unit,
    private val knowledge: ExamKngEntity,
    private val onDetail: (ExamKngEntity) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isSelectMode) {
            onSelected(knowledge)
        } else {
            onDetail(knowledge)
        }
    }
}

/*
 * Wraps a view-model dispatch as a no-argument callback: invoking it sends ExpandQuestion for the
 * held mistake question, with the argument 1.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.selrito.jzjx.commonlib.drive.exam.ExamPointAnalIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM

class ExpandQuestionAction(
    private val vm: ExamPointAnalVM,
    private val entity: MistakeQuestionEntity
) : () -> Unit {
    override fun invoke() {
        vm.dispatch(ExamPointAnalIntent.ExpandQuestion(entity, 1))
    }
}

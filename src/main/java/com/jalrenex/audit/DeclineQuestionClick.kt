/*
 * Callable click handler that sends a decline for one question to the view model and may then
 * trigger a scroll.
 */
package com.jalrenex.audit

import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.entity.AuditQuestionEntity
import com.jalrenex.audit.vm.AuditVM

internal class DeclineQuestionClick(
    private val vm: AuditVM,
    private val entity: AuditQuestionEntity,
    private val onDeclineScroll: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // False marks a decline; unanswered questions with a null isAgree also trigger the scroll.
        vm.dispatch(AuditIntent.AgreeQuestion(entity.id, false))
        // Scroll only when the question was not already declined
        if (entity.isAgree != false) { onDeclineScroll() }
    }
}

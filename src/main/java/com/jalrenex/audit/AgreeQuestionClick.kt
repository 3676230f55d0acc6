/*
 * Callable click handler that records agreement with one question by dispatching to the view
 * model.
 */
package com.jalrenex.audit

import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.entity.AuditQuestionEntity
import com.jalrenex.audit.vm.AuditVM

internal class AgreeQuestionClick(
    private val vm: AuditVM,
    private val entity: AuditQuestionEntity
) : () -> Unit {
    override fun invoke() {
        // True marks agreement; the decline handler sends false for the same intent.
        vm.dispatch(AuditIntent.AgreeQuestion(entity.id, true))
    }
}

/*
 * Lets an element select one reason for a question by dispatching SelectReason. Clicks that come
 * within time milliseconds of the last accepted one are dropped.
 */
package com.jalrenex.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.entity.AuditQuestionEntity
import com.jalrenex.audit.vm.AuditVM
import com.jalrenex.lib.entity.FilterItemEntityV2

class ReasonClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: AuditVM,
    private val entity: AuditQuestionEntity,
    private val reason: FilterItemEntityV2,
    private val onReasonScroll: () -> Unit,
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Time of the last accepted click, kept across recompositions. It starts at 0 and changes
        // only on accepted clicks, so dropped clicks do not extend the wait.
        var lastClickTime by remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val nowTime = System.currentTimeMillis()
                if (nowTime - time >= lastClickTime) {
                    // Example: with time 500 and the last accepted click at 1000, a click at 1400
                    // is dropped and one at 1500 is accepted.
                    vm.dispatch(AuditIntent.SelectReason(entity.id, reason))
                    if (reason.id == -1) {
                        // Reads the reason list of the entity passed in, so onReasonScroll runs
                        // only if that list held no reason with id -1.
                        if (!entity.reason.any { it.id == -1 }) onReasonScroll()
                    }
                    lastClickTime = nowTime
                }
            }
        )
    }
}

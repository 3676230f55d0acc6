/*
 * Builds a Compose modifier that makes any element act as the next button by wrapping the given
 * modifier in a click that runs AuditQuNextClickAction.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

internal class AuditQuNextClickModifier(
    private val viewModel: AuditQuVM,
) {

    // Click without ripple indication
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // The interaction source is remembered so one instance survives recomposition, while a new
        // action object is created on each call.
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = AuditQuNextClickAction(viewModel)
        )
    }
}

/*
 * Attaches a clickable with no indication that hands each click to HomeworkClickAction, so
 * `onClick` receives `amount` only when `isHomework` is true. Unlike the other click modifiers
 * here, it sets no throttle, `enabled` flag, label or role. The element therefore stays clickable
 * when `isHomework` is false, and the click simply does nothing.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.math.BigDecimal

internal class HomeworkClickModifier(
    private val isHomework: Boolean,
    private val onClick: (BigDecimal) -> Unit,
    private val amount: BigDecimal?,
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        return modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = HomeworkClickAction(
                isHomework = isHomework,
                onClick = onClick,
                amount = amount,
            ),
        )
    }
}

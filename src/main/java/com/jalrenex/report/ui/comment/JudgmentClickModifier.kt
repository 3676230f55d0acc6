/*
 * Builds a ripple-free click modifier that sends a fixed score to a callback. Each instance holds
 * one BigDecimal value.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.math.BigDecimal

/**
 * Score click.
 *
 * 点击评分。
 */
class JudgmentClickModifier(
    private val onClick: (BigDecimal) -> Unit,
    private val value: BigDecimal
) {

    @Composable
    fun Modifier.judgmentOnClick(): Modifier {
        val interactionSource = remember { MutableInteractionSource() }
        // Every click passes the same value that was captured at construction, so each score
        // option needs its own instance.
        return this.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = {
                onClick(value)
            }
        )
    }
}

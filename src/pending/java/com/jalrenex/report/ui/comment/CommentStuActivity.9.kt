package com.jalrenex.report.ui.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.R

import java.math.BigDecimal

// Judgment picker (a row of selectable tick, half and cross icons) and the
// handlers for the subjective answer field.
class CommentStuActivity : ComposeActivity() {

    companion object {
        /**
         * The new text is forwarded as is, with no trimming or validation.
         */
        fun subjectiveValueChanged(onChange: (String) -> Unit, it: String) {
            onChange(it)
        }

        fun subjectiveDone(
            focusManager: FocusManager,
            softwareKeyboardController: SoftwareKeyboardController?,
            keyboardActionScope: KeyboardActionScope
        ) {
            // Focus is cleared before hiding the keyboard; the controller may be null, in which
            // case only focus is dropped.
            focusManager.clearFocus()
            softwareKeyboardController?.hide()
        }
    }

    @Composable
    private fun EditJudgment(
        modifier: Modifier = Modifier,
        answer: BigDecimal,
        onClick: (BigDecimal) -> Unit
    ) {
        // Selection is not held here; the caller owns the answer and must pass the clicked value
        // back in for the highlight to move.
        val judgment = remember {
            // The three judgment scores are 0, 0.5 and 1; remember keeps the list across
            // recompositions so it is built once per composition.
            mutableStateListOf(BigDecimal.ZERO, 0.5.toBigDecimal(), BigDecimal.ONE)
        }
        FlowRow(modifier, Arrangement.spacedBy(8.dp), Arrangement.spacedBy(16.dp)) {
            judgment.forEach {
                // compareTo rather than equals because BigDecimal.equals also compares scale, so
                // an answer of 1.0 would never match ONE and no icon would show as selected.
                val isSelect = it.compareTo(answer) == 0
                val itemMod = Modifier
                    .size(34.dp)
                    .then(
                        when (isSelect) {
                            true -> {
                                Modifier.background(
                                    MaterialTheme.colorScheme.primary,
                                    RoundedCornerShape(4.dp)
                                )
                            }
                            false -> {
                                Modifier.border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                            }
                        }
                    )
                Box(itemMod, contentAlignment = Alignment.Center) {
                    Icon(
                        painter = when {
                            // Only exact 0 and 1 get the cross and tick; every other value,
                            // including 0.5, falls through to the half icon.
                            it.compareTo(BigDecimal.ZERO) == 0 ->  painterResource(R.drawable.ic_tool_wrong)
                            it.compareTo(BigDecimal.ONE) == 0 ->  painterResource(R.drawable.ic_tool_correct)
                            else ->  painterResource(R.drawable.ic_tool_half_correct)
                        },
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickNoRipple {
                                // Only the 16dp icon is clickable, not the 34dp box around it, so
                                // taps on the box margin do nothing.
                                onClick(it)
                            },
                        tint = if (isSelect) Color.White else fontTitleColor
                    )
                }
            }
        }
    }
}

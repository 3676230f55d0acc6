/*
 * Adds a throttled click with no ripple to a modifier, and the click hands the row index and the
 * entity's intValue to onReplace; IntervalReplaceAction does the time check.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.entity.IntStringEntity

/**
 * Each call site in composition keeps its own remembered last-click time, which starts at 0 so a
 * first click is accepted; the action is rebuilt on each recomposition but reads that remembered
 * state, so the throttle carries over.
 */
fun IntervalReplaceModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    onReplace: (Int, Int) -> Unit,
    index: Int,
    entity: IntStringEntity
): @Composable (Modifier) -> Modifier = { modifier ->
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = IntervalReplaceAction(
                time = time, lastClickTime = lastClickTime, onReplace = onReplace,
                index = index, entity = entity
            )
        )
}

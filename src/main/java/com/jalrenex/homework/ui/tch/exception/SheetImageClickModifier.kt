/*
 * Adds a click with no ripple and no throttle to a modifier, and the click forwards the entity's
 * stringValue through SheetImageClickAction.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.jalrenex.lib.entity.IntStringEntity

/**
 * Unlike the interval modifiers, this keeps no timestamp, so each click while it is composed
 * reaches onClickImage; the interaction source is remembered per call site.
 */
fun SheetImageClickModifier(
    onClickImage: (String) -> Unit,
    entity: IntStringEntity
): @Composable (Modifier) -> Modifier = { modifier ->
    val interactionSource = remember { MutableInteractionSource() }
    modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = SheetImageClickAction(onClickImage, entity)
    )
}

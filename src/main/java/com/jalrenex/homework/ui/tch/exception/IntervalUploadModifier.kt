/*
 * Makes a modifier clickable with no ripple so that onUpload receives this [index], and
 * IntervalUploadAction limits it to one call per [time] ms.
 */
package com.jalrenex.homework.ui.tch.exception

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

/**
 * With time 500, two clicks 300 ms apart fire onUpload once; the state and interaction source are
 * remembered, so the returned lambda must be invoked from composition.
 */
fun IntervalUploadModifier(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    time: Long,
    onUpload: (Int) -> Unit,
    index: Int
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
            onClick = IntervalUploadAction(
                time = time, lastClickTime = lastClickTime, onUpload = onUpload, index = index
            )
        )
}

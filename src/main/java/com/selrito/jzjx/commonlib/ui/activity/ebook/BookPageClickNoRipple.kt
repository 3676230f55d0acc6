/*
 * Makes one e-book page clickable without any visual press feedback. `composed` is needed because
 * `remember` may only run in composition, and each modified element keeps its own interaction
 * source. The click runs a `BookPageClickAction` that passes this page to `onClick`.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.ebook.EBookPageEntity

/**
 * 电子书单页可点
 */
private fun Modifier.bookPageClickNoRipple(
    onClick: (EBookPageEntity) -> Unit,
    page: EBookPageEntity,
): Modifier = composed {
    // Remembered so the same source survives recomposition of this element.
    val interactionSource = remember { MutableInteractionSource() }
    // Setting `indication` to null removes the ripple.
    clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = BookPageClickAction(onClick, page),
    )
}

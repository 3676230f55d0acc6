/*
 * Builds a click modifier without ripple that reads the current filter at tap time and opens exam
 * point analysis; a missing subject stops it with an error toast.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.data.param.ExamPointAnalParam

// Click without ripple that opens the exam point analysis for the current filter selection.
fun Modifier.examPointClickNoRipple(
    ctx: Context,
    filterState: State<ExamPointFilterState>,
    internalState: State<ExamPointInternalState>): Modifier = composed {
    // Remembered so the same interaction source survives recompositions of this composed modifier.
    val source = remember { MutableInteractionSource() }
    this.clickable(
        interactionSource = source,
        indication = null
    ) {
        // Read inside the click handler, so the latest filter is used rather than the one seen at
        // composition.
        val filter = filterState.value
        // Subject is the only required selection; without it no activity starts.
        if (filter.subject == null) {
            ToastCompose.showErrorShort(ctx, "没有找到学科")
            return@clickable
        }

        // Other unselected filters pass through as nulls; year and student each contribute two
        // fields.
        ExamPointAnalActivity.start(
            ctx,
            ExamPointAnalParam(
                internalState.value.mode,
                filter.level?.id,
                filter.year?.keyInt(),
                filter.year?.id,
                filter.classType?.keyInt(),
                filter.cls?.keyString(),
                filter.student?.id,
                filter.student?.name,
                filter.subject?.id,
                filter.subject?.name,
                filter.time?.id,
                filter.range?.keyInt(),
            )
        )
    }
}

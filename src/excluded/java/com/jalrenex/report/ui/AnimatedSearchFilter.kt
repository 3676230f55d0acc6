/*
 * Supplies the content of the animated search-filter area. When the animation invokes it, it
 * renders the activity's SearchFilter with padding. It brackets that call with trace start and end
 * events, but only while a trace is being recorded.
 */
package com.jalrenex.report.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AnimatedSearchFilter(private val activity: TempRankNCEEActivity) :
    Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        if (isTraceInProgress()) {
            traceEventStart(-2033991967, changed, -1, "com.jalrenex.report.ui.TempRankNCEEActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TempRankNCEEActivity.kt:249)")
        }
        // The filter gets 16dp of padding on the left and right and 12dp above and below, inside
        // the white container that TempRankBody gives the animated area.
        activity.SearchFilter(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), composer, 6, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

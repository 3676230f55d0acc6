/*
 * Puts the constraint snapshot step into a named Function0: each invoke clones the scope's
 * container object. While either start or end is null, the clone seeds both; once both are set, it
 * goes over the channel without suspending.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class MarkingLandscapeSetLambda(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : Function0<Unit> {
    override fun invoke() {
        val raw = RawConstraintSet(scope.containerObject.clone())
        if (start.value != null && end.value != null) {
            channel.trySend(raw)
        } else {
            start.value = raw
            end.value = start.value
        }
    }
}

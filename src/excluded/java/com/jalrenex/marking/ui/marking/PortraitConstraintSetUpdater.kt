/*
 * Turns the scope's current constraints into a RawConstraintSet each time it is invoked. It sets
 * the shared start and end states on the first call, and passes each later set to the channel.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import kotlinx.coroutines.channels.Channel

class PortraitConstraintSetUpdater(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        // A new set wraps a clone of the container object on every call.
        val constraintSet = RawConstraintSet(scope.containerObject.clone())
        // The first set seeds both ends; later sets are queued for animation
        if (start.value == null || end.value == null) {
            start.value = constraintSet
            end.value = start.value
        } else {
            // trySend never suspends. If the channel is full or closed, this set is not delivered.
            channel.trySend(constraintSet)
        }
    }
}

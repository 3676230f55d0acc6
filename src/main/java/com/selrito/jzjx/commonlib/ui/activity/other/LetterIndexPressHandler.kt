/*
 * Plays a tap on the letter index as a brief gesture that reports one offset.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class LetterIndexPressHandler(
    private val onGesture: (Boolean) -> Unit,
    private val onOffset: (Offset) -> Unit,
    private val offset: Offset
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        onGesture(true)
        onOffset(offset)
        // If the scope is cancelled during this 200 ms wait, onGesture(false) never runs.
        delay(200)
        onGesture(false)
    }
}

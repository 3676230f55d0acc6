/*
 * Runs watchCaptureImages in a child scope, so this returns only after that polling loop ends.
 */
package com.jalrenex.homework.vm.vacation

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

internal suspend fun VacationImageVM.finishUploadWhenIdle(
    isRunning: Ref.BooleanRef,
    onCallback: (Boolean) -> Unit,
) {
    coroutineScope {
        watchCaptureImages(isRunning, onCallback)
    }
}

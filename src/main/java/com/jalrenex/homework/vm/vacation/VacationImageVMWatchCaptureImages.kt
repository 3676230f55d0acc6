package com.jalrenex.homework.vm.vacation

import com.jalrenex.lib.enums.RecognitionStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

// Polls until no captured image is still waiting for or under recognition, then reports completion.
internal suspend fun VacationImageVM.watchCaptureImages(
    isRunning: Ref.BooleanRef,
    onCallback: (Boolean) -> Unit,
) {
    // Initial wait gives new captures time to enter recognition before the first check.
    delay(2500)
    // Callers can stop the loop early by clearing isRunning.
    while (isRunning.element) {
        if (!captureImageList.any {
                it.status == RecognitionStatus.RECOGNIZING
                        || it.status == RecognitionStatus.RECOGNIZE_IDLE
            }) {
            // Called once, since isRunning is cleared right after; an empty list completes
            // immediately.
            onCallback(true)
            isRunning.element = false
        }
        delay(2000)
    }
}

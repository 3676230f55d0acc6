/*
 * Uploads a replaced image with its index, its availablePath and the current homeworkID from
 * internalState.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.homework.driver.vacation.VacationImageIntent

internal suspend fun VacationImageVM.uploadReplacedImage(intent: VacationImageIntent.ReplaceImage) {
    upload(intent.index, intent.image.availablePath(), internalState.value.homeworkID)
}

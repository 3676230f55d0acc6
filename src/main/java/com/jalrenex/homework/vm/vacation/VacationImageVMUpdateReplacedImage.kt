/*
 * Passes a ReplaceImage intent's index and image to updateImage.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.homework.driver.vacation.VacationImageIntent

internal fun VacationImageVM.updateReplacedImage(intent: VacationImageIntent.ReplaceImage) {
    updateImage(intent.index, intent.image)
}

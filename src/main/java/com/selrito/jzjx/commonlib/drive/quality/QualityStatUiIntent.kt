/*
 * Closed set of screen inputs: Init carries a student ID and year, while Previous and Next carry
 * no data.
 */
package com.selrito.jzjx.commonlib.drive.quality

sealed class QualityStatUiIntent {
    data class Init(
        val stuID: Int, val year: Int
    ) : QualityStatUiIntent()

    data object Previous : QualityStatUiIntent()
    data object Next : QualityStatUiIntent()
}

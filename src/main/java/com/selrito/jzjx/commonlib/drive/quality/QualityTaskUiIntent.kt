/*
 * Sealed intent type for the task screen, declaring a parameterless Request data object.
 */
package com.selrito.jzjx.commonlib.drive.quality

sealed class QualityTaskUiIntent {
    data object Request : QualityTaskUiIntent()
}

/*
 * Sealed type whose only case is an option, enabled unless stated otherwise.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkingSettingEntity {
    data class Option(
        val optionID: Int,
        val label: String,
        val isEnabled: Boolean = true,
    ) : MarkingSettingEntity()
}

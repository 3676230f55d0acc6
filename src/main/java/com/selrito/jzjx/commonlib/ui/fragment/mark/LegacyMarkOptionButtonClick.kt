/*
 * Wraps a click handler so that it runs only while the option entity is enabled.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import com.selrito.jzjx.commonlib.drive.mark.MarkingSettingEntity

class LegacyMarkOptionButtonClick(
    private val entity: MarkingSettingEntity.Option,
    private val onClick: () -> Unit
) : () -> Unit {
    /**
     * isEnabled is read on every call, so a click on a disabled option is dropped without notice.
     */
    override fun invoke() {
        if (entity.isEnabled) onClick()
    }
}

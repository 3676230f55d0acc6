/*
 * Binds one export entity to a delete callback, so a no-argument call deletes that entity.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportEntity

class DeleteEntityAction(private val onDelete: (MistakeExportEntity) -> Unit, private val entity: MistakeExportEntity) :
    () -> (Unit) {
    override fun invoke() {
        onDelete(entity)
    }
}

/*
 * Draws one row of a lazy list of export records by looking up the record at the given index and
 * handing it to ExportItem with two callbacks. Delete asks the view model to show the delete
 * dialog for the record's id, and share passes the record's link to ShareUtil.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalrenex.lib.util.ShareUtil
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportEntity
import com.selrito.jzjx.commonlib.drive.mistake.MistakeExportIntent
import com.selrito.jzjx.commonlib.vm.mistake.MistakeExportVM

// Captures vm+ctx for use in the lazy list items block; the delete and
// share callbacks are remembered per vm and ctx.
class ExportRecordItemContent(
    private val items: List<MistakeExportEntity>,
    private val vm: MistakeExportVM,
    private val ctx: Context
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the list lookup throws IndexOutOfBoundsException.
        val record = items[index]
        val onDelete: (MistakeExportEntity) -> Unit = remember(vm) {
            { entity -> vm.dispatchFilter(MistakeExportIntent.ShowDeleteDialog(true, entity.id)) }
        }
        val onShare: (MistakeExportEntity) -> Unit = remember(ctx) {
            { entity -> ShareUtil.share(ctx, entity.link) }
        }
        // Both callbacks take the entity as an argument, so the remembered lambdas serve every
        // row.
        ExportItem(record, onDelete, onShare)
    }
}

/*
 * Supplies lazy-list item keys: each row is keyed by its uid and the index is ignored, so uids
 * must be unique.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.jalrenex.lib.ui.widget.table.TableRowEntity
import kotlin.jvm.functions.Function2

object ScrollTableItemKey : Function2<Int, TableRowEntity, Any?> {
    override fun invoke(
        i: Int,
        item: TableRowEntity
    ): Any? {
        return item.uid
    }
}

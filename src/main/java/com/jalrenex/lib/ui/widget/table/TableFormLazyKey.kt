/*
 * Lazy list key function that keys each table row by its uid and ignores the index.
 */
package com.jalrenex.lib.ui.widget.table

internal object TableFormLazyKey : (Int, TableRowEntity) -> Any {

    override fun invoke(index: Int, item: TableRowEntity): Any = item.uid
}

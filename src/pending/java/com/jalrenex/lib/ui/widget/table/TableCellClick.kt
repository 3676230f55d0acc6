package com.jalrenex.lib.ui.widget.table

/**
 * Binds one cell so the click passes that cell's data to the callback.
 */
class TableCellClick(private val onCellClick: (cellInfo: Any?) -> Unit, private val cell: TableCellEntity) : () -> Unit {
    override fun invoke() {
        onCellClick(cell.data)
    }

}

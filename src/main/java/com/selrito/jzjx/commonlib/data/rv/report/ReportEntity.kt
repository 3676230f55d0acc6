/*
 * Builds report list rows as a sealed hierarchy: a Table of cells, or Empty, Error and Space
 * placeholders, each carrying an id. A Table flattens its titles and data into one cell list in
 * its init block. It then writes each cell's rowNumber from its position and columnCount, so the
 * cells can be laid out as a grid. Cells are changed in place, so a Cell reused in two tables
 * keeps the rowNumber set by the later one.
 */
package com.selrito.jzjx.commonlib.data.rv.report

import android.view.Gravity

sealed class ReportEntity(open val id: Int) {
    companion object {
        /**
         * Builds a row-mode table whose column count equals the number of titles, so the titles
         * fill the first row and the data wraps below. An empty title list gives columnCount 0,
         * and mapRowNumber then throws ArithmeticException.
         */
        fun genRowTitleTable(
            id: Int,
            rowTitle: List<Table.Cell>,
            data: List<Table.Cell>,
            spans: List<Int>,
        ): Table {
            return Table(id, rowTitle, data, rowTitle.size, spans, true)
        }
    }

    class Table(
        id: Int,
        titleCell: List<Cell>,
        data: List<Cell>,
        val columnCount: Int,
        val spans: List<Int>,//单元格合并信息
        isRowMode: Boolean,
    ) : ReportEntity(id) {
        @Suppress("WeakerAccess")
        class Cell(
            val content: String, val isFill: Boolean = false,
            var rowNumber: Int = -1,
            var columnNumber: Int = -1,
            var iconID: Int = -1,
            val detail: Any? = null,
            val type: Int = CELL_TYPE_DEF,
            val contentGravity: Int = Gravity.CENTER,
            val textGravity: Int = Gravity.START,
            val horizontalPadding: Int = 0,//水平Padding补偿
            val verticalPadding: Int = 0//垂直Padding补偿
        ) {
            companion object {
                const val CELL_TYPE_DEF = 0
                const val CELL_TYPE_TITLE = CELL_TYPE_DEF
            }
        }

        val rvDataList: List<Cell>

        init {
            // 行模式：标题与数据依次排列；列模式：每个标题后跟随该行的 columnCount - 1 个数据
            val resultList: MutableList<Cell> = mutableListOf()
            if (isRowMode) {
                resultList.addAll(titleCell)
                resultList.addAll(data)
            } else {
                // In column mode, each title is followed by its columnCount − 1 data cells. With
                // columnCount 3, titles A,B and data a1,a2,b1,b2 give A,a1,a2,B,b1,b2. data needs
                // at least titles × (columnCount − 1) cells, or the index read throws.
                titleCell.forEachIndexed { index, cell ->
                    resultList.add(cell)
                    (0 until columnCount - 1).forEach { i ->
                        resultList.add(data[index * (columnCount - 1) + i])
                    }
                }
            }

            // rowNumber is written onto the Cell objects passed in, while columnNumber stays at -1
            // here.
            rvDataList = mapRowNumber(resultList, columnCount).toMutableList()
        }

        private fun mapRowNumber(cells: MutableList<Cell>, cellCount: Int): List<Cell> {
            fun getRowCount(): Int {
                // Ceiling division: 7 cells at 3 per row gives 2 remainder 1, so 3 rows.
                return if (cells.size % cellCount == 0) {
                    cells.size / cellCount
                } else {
                    cells.size / cellCount + 1
                }
            }

            (0 until getRowCount()).forEach { rowIndex ->
                if (rowIndex * cellCount + cellCount >= cells.size) {
                    // The last row may be short, so its slice ends at cells.size. With 7 cells at
                    // 3 per row, row 2 covers only index 6.
                    cells.subList(rowIndex * cellCount, cells.size)
                        .forEach {
                            it.rowNumber = rowIndex
                        }
                } else {
                    cells.subList(rowIndex * cellCount, rowIndex * cellCount + cellCount)
                        .forEach {
                            it.rowNumber = rowIndex
                        }
                }
            }
            return cells
        }

    }

    /**
     * Stands for a section with no data and supplies a default message.
     */
    data class Empty(override val id: Int, val msg: String = "暂无内容，去其他地方看看吧~") : ReportEntity(id)

    /**
     * msg is nullable, so the error text may be absent.
     */
    data class Error(override val id: Int, val msg: String?) : ReportEntity(id)

    data class Space(override val id: Int) : ReportEntity(id)

}

/*
 * Holds table UI state; InternalState repeats the Init fields and adds an optional TableEntityV2.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class TableUiState {

    /**
     * Every field has a default (-1, empty string or null), so an empty state can be built before
     * any values or table are supplied.
     */
    data class InternalState(
        val mode: Int = -1,
        val statID: Int = -1,
        val schoolID: Int? = null,
        val classNum: String = "",
        val subjectID: Int = -1,
        val classType: Int? = null,
        val table: TableEntityV2? = null
    ) : TableUiState()

}

/*
 * Serves as a keyboard action callback that reloads the rank table's paged data from the start;
 * the action scope is ignored.
 */
package com.selrito.jzjx.commonlib.ui.exam

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.ui.widget.table.TableRowEntity

internal class ExamTempRankSearchRefresh(
    private val tablePaging: LazyPagingItems<TableRowEntity>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        tablePaging.refresh()
    }
}

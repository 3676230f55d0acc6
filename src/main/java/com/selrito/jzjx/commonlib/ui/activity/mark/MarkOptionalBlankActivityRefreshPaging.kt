/*
 * Triggers a reload of a paged list of optional blank items from its source.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import androidx.paging.compose.LazyPagingItems
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankItemV2

fun refreshPaging(paging: LazyPagingItems<MarkOptionalBlankItemV2>) {
    paging.refresh()
}

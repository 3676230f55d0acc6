/*
 * Wraps a request that the e-book paging items reload their data, callable from a coroutine.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.paging.compose.LazyPagingItems
import com.selrito.jzjx.commonlib.drive.ebook.EBookCoverEntity

suspend fun refreshEbookPaging(ebookPaging: LazyPagingItems<EBookCoverEntity>) {
    ebookPaging.refresh()
}

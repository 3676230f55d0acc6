/*
 * Renders the lazy-list row at an index by passing that page entity and a context-built page
 * action to the activity's BookPageItem composable.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selrito.jzjx.commonlib.drive.ebook.EBookPageEntity

internal class BookPageItemContent(
    private val items: List<EBookPageEntity>,
    private val activity: EBookDetailActivity,
    private val context: Context
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // Keyed on context, so the action is built once and reused across recompositions until the
        // context changes.
        val bookPageAction = remember(context) {
            bookPageAction(context)
        }
        activity.BookPageItem(item, bookPageAction)
    }
}

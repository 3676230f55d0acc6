/*
 * Draws one table-of-contents entry for a lazy list item. It indents by chapter rank, highlights
 * the selected chapter and forwards taps to `onClickChapter`.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity

private class ChapterListItemContent(
    private val items: List<EBookChapterEntity>,
    private val onClickChapter: (EBookChapterEntity) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // Level is rank minus one, floored at zero. For example, rank 3 gives level 2 and a 32dp
        // start padding, while rank 1, 0 or negative gives none.
        val level = if (item.rank > 0) item.rank - 1 else 0
        // `Color.Unspecified` leaves unselected titles in the surrounding text color.
        Text(
            text = item.name,
            modifier = Modifier
                .padding(start = 16.dp * level)
                .chapterClickNoRipple(onClickChapter, item),
            color = if (item.isSelected) MaterialTheme.colorScheme.primary else Color.Unspecified,
            fontSize = 14.sp,
        )
        // Puts a fixed 16dp gap after every entry.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

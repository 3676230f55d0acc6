/*
 * Closes the table-of-contents drawer, then jumps the page list to the chapter's first page.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DrawerState
import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity

/**
 * 关闭目录，滚动到章节
 */
private suspend fun closeDrawerAndScrollToChapter(
    drawerState: DrawerState,
    bookPageState: LazyListState,
    chapter: EBookChapterEntity,
) {
    // Suspends until the drawer has closed, so scrolling starts only afterwards and is skipped if
    // cancelled.
    drawerState.close()
    // `startIndex` is taken as an item index in the page list.
    bookPageState.scrollToItem(chapter.startIndex)
}

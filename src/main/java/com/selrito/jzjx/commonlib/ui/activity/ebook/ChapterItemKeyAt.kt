/*
 * Turns a per-chapter key function into one that takes a list index, with a non-null result.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity

private class ChapterItemKeyAt(
    private val key: (EBookChapterEntity) -> Any,
    private val items: List<EBookChapterEntity>,
) : (Int) -> Any {
    /**
     * The chapter is looked up by index at the moment of each call.
     */
    override fun invoke(idx: Int) = key(items[idx])
}

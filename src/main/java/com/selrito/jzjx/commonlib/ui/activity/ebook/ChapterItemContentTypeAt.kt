/*
 * Turns a per-chapter content-type function into one that takes a list index.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity

private class ChapterItemContentTypeAt(
    private val contentType: (EBookChapterEntity) -> Any?,
    private val items: List<EBookChapterEntity>,
) : (Int) -> Any? {
    /**
     * The index must lie within `items`, or the lookup throws.
     */
    override fun invoke(idx: Int) = contentType(items[idx])
}

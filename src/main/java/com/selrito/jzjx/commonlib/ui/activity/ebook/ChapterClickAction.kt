/*
 * Binds one chapter to a chapter callback as a no-argument action.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import com.selrito.jzjx.commonlib.drive.ebook.EBookChapterEntity

/**
 * 电子书章节
 */
internal class ChapterClickAction(
    private val onClickChapter: (EBookChapterEntity) -> Unit,
    private val chapter: EBookChapterEntity,
) : () -> Unit {
    /**
     * Passes the bound chapter unchanged.
     */
    override fun invoke() {
        onClickChapter(chapter)
    }
}

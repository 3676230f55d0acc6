package com.selrito.jzjx.commonlib.ui.activity.ebook

import android.content.Context
import com.selrito.jzjx.commonlib.drive.ebook.EBookPageEntity

/**
 * Opens the preview screen for a tapped page, using this context.
 */
internal class BookPagePreviewAction(
    private val ctx: Context,
) : (EBookPageEntity) -> Unit {
    override fun invoke(page: EBookPageEntity) {
        EBookPreviewActivity.start(ctx, page.imgUrl, page.bookID, page.bookName)
    }
}

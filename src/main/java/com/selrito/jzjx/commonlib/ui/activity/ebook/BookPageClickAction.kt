/*
 * Binds one page to a page callback, giving a no-argument action that a click handler can call.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

import com.selrito.jzjx.commonlib.drive.ebook.EBookPageEntity

internal class BookPageClickAction(
    private val onClick: (EBookPageEntity) -> Unit,
    private val page: EBookPageEntity,
) : () -> Unit {
    override fun invoke() = onClick(page)
}

/*
 * Lists the ebook filter actions a UI can send: show or hide the filter, select an item that may
 * be null, or confirm.
 */
package com.selrito.jzjx.commonlib.drive.ebook

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class EBookUiIntent {
    data class ShowFilter(val isShow: Boolean) : EBookUiIntent()

    data class SelectFilter(val item: FilterItemEntityV2?) : EBookUiIntent()

    data object ConfirmFilter : EBookUiIntent()
}

/*
 * Extends a lazy list with one composed row per entity, delegating row content to the activity; no
 * keys are given, so rows are identified by position.
 */
package com.selrito.jzjx.commonlib.ui.message

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.selrito.jzjx.commonlib.drive.message.MessageEntity

/**
 * Adds one [MessageActivity.MessageItem] row per message entity.
 * */
fun LazyListScope.messageItemsContent(items: List<MessageEntity>, activity: MessageActivity) {
    items(items) { entity ->
        activity.MessageItem(entity)
    }
}

/*
 * Keeps one reusable lazy-list item lambda that draws BotMessage.
 */
package com.selrito.jzjx.commonlib.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object AiScreenComposableSingletons {
    internal val botMessageItem: @Composable LazyItemScope.() -> Unit = { BotMessage() }
}

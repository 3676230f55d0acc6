package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Makes each lazy grid item it is applied to span four cells of its line.
 */
private val StuSelectorSpan: (LazyGridItemSpanScope) -> GridItemSpan = { GridItemSpan(4) }

package com.jalrenex.lib.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Swipe Load More State
 * @property isEmpty 列表为空
 * @property isLoadMore 上拉加载状态
 * @property isNetworkError 网络进行状态，用于底部
 * @property isNoMoreData 没有更多数据了，用于底部
 ***/
internal class SwipeLoadMoreState(
    isLoadMore: Boolean,
    isEmpty: Boolean,
    isNoMoreData: Boolean,
    isNetworkError: Boolean = false,
) {
    /**
     * Each flag is Compose state, so assigning it recomposes any reader; the constructor arguments
     * only seed the initial values.
     */
    var isLoadMore by mutableStateOf(isLoadMore)
    var isEmpty by mutableStateOf(isEmpty)
    var isNoMoreData by mutableStateOf(isNoMoreData)
    var isNetworkError by mutableStateOf(isNetworkError)
}

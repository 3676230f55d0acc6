package com.jalrenex.lib.ui.widget

import android.util.Log
import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.flow.FlowCollector

internal class SwipeLoadGridCollector(
    private val pagingState: PagingState,
    private val loadMoreState: SwipeLoadMoreState,
    private val onLoadMore: (() -> Unit)? = null,
    private val isAtBottomDelegate: MutableState<Boolean>,
    private val lastBottomTimeDelegate: MutableLongState
) : FlowCollector<LazyGridLayoutInfo> {
    override suspend fun emit(value: LazyGridLayoutInfo) {

        val itemCount = value.totalItemsCount
        if (itemCount == 0) return // 初始状态下直接不检查了

        // With no visible items, -1 keeps isAtBottom false for any non-empty list.
        val lastVisibleItemIndex = value.visibleItemsInfo.lastOrNull()?.index ?: -1
        val isAtBottom = lastVisibleItemIndex >= itemCount - 1

        val now = System.currentTimeMillis()

        // 避免频繁触发（触底状态切换间隔需超过300ms）
        if (
            isAtBottom != isAtBottomDelegate.value
            && now - lastBottomTimeDelegate.longValue > 300
        ) {
            // The bottom flag and timestamp are updated only when the state flips and more than
            // 300 ms have passed since the last flip, so a load can fire once per arrival at the
            // bottom, not on every layout frame.
            isAtBottomDelegate.value = isAtBottom
            lastBottomTimeDelegate.longValue = now

            // Loading is requested only on the transition into the bottom, and not while a page is
            // loading or when no more data is reported.
            if (isAtBottom && pagingState != PagingState.LOADING && !loadMoreState.isNoMoreData) {
                if (ClientUtil.isDebug) {
                    Log.d("GridLoadToggle", "触发！！！！${System.currentTimeMillis()}")
                }
                onLoadMore?.invoke()
            }
        }
    }
}

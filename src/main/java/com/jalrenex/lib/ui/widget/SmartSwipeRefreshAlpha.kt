/*
 * Pull-to-refresh containers with load-more for paged content: a lazy list on the accompanist
 * SwipeRefresh, plus a scrolling Column and a caller-built grid on the Material3 PullToRefreshBox.
 * Each one turns a PagingState into refresh, loading, empty and no-more-data flags through
 * rememberSwipeLoadMoreState. It shows the refresh spinner only for REFRESHING, and asks for the
 * next page only while the state is LOADING or a SUCCESS that still has more data. The three
 * differ in how they find the bottom: the list composes a footer item, the Column compares the
 * scroll value with maxValue, and the grid watches the grid's layout info.
 */
package com.jalrenex.lib.ui.widget

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.util.ClientUtil

@Deprecated("使用SwipeLazyColumn替代")
@Composable
fun SmartSwipeRefreshAlpha(
	modifier: Modifier = Modifier,
	backgroundColor: Color = Color.Unspecified,
	pagingState: PagingState,
	contentPadding: PaddingValues = PaddingValues(),
	reverseLayout: Boolean = false,
	horizontalAlignment: Alignment.Horizontal = Alignment.Start,
	verticalArrangement: Arrangement.Vertical = if (reverseLayout) Arrangement.Bottom else Arrangement.Top,
	listState: LazyListState = rememberLazyListState(),
	onRefresh: () -> Unit,
	onLoadMore: () -> Unit,
	content: LazyListScope.() -> Unit
) {
	val swipeState = rememberSwipeRefreshState(pagingState == PagingState.REFRESHING)
	val loadMoreState = rememberSwipeLoadMoreState(
		isLoadMore = pagingState == PagingState.LOADING,
		isEmpty = pagingState == PagingState.EMPTY,
		isNoMoreData = pagingState is PagingState.SUCCESS && pagingState.isNoMoreData
	)
	SwipeRefresh(
		state = swipeState,
		onRefresh = { onRefresh() },
		modifier = modifier
	) {
		EmptyView(Modifier.fillMaxSize(), pagingState)
		LazyColumn(
			modifier = Modifier
				.fillMaxSize()
				.background(backgroundColor),
			state = listState,
			contentPadding = contentPadding,
			reverseLayout = reverseLayout,
			verticalArrangement = verticalArrangement,
			horizontalAlignment = horizontalAlignment,
		) {
			content()
			if (ClientUtil.isDebug()) Log.i("StateWTF", "state -> $pagingState ${!loadMoreState.isNoMoreData}")
			// The footer exists only while more pages can come: a SUCCESS with isNoMoreData true
			// adds no footer, so nothing calls onLoadMore.
			if (pagingState == PagingState.LOADING || pagingState is PagingState.SUCCESS && !loadMoreState.isNoMoreData)
				item {
					Box(
						modifier = Modifier.fillMaxWidth(),
						contentAlignment = Alignment.Center
					) {
						Text("正在加载数据")
						// A lazy list composes the footer only once it reaches the laid-out range,
						// so this effect fires when the user scrolls near the end. It is skipped
						// while the state is LOADING, so a page already in flight is not requested
						// again. Because it is keyed on pagingState, it fires again whenever the
						// state changes while the footer stays composed.
						if (!loadMoreState.isLoadMore)
							LaunchedEffect(pagingState) {
								onLoadMore()
							}
					}
				}
		}
	}
}

@Composable
fun SmartSwipeRefreshGama(
	modifier: Modifier = Modifier,
	backgroundColor: Color = Color.Unspecified,
	reverseLayout: Boolean = false,
	horizontalAlignment: Alignment.Horizontal = Alignment.Start,
	verticalArrangement: Arrangement.Vertical = if (reverseLayout) Arrangement.Bottom else Arrangement.Top,
	scrollState: ScrollState = rememberScrollState(),
	pagingState: PagingState,
	onRefresh: (() -> Unit)?,
	onLoadMore: (() -> Unit)?,
	content: @Composable () -> Unit
) {
	val refreshState = rememberPullToRefreshState()
	val loadMoreState = rememberSwipeLoadMoreState(
		isLoadMore = pagingState == PagingState.LOADING,
		isEmpty = pagingState == PagingState.EMPTY,
		isNoMoreData = pagingState is PagingState.SUCCESS && pagingState.isNoMoreData
	)
	// The effect is keyed on position, extent and state, so it re-checks after every scroll step
	// and state change. If the content is shorter than the viewport, maxValue is 0 and value is 0,
	// so the condition holds without any scrolling.
	LaunchedEffect(scrollState.value, scrollState.maxValue, pagingState) {
		if ((pagingState == PagingState.LOADING || pagingState is PagingState.SUCCESS &&
					!loadMoreState.isNoMoreData) && scrollState.value == scrollState.maxValue
		)
			onLoadMore?.invoke()
	}
	PullToRefreshBox(
		isRefreshing = pagingState == PagingState.REFRESHING,
		onRefresh = { onRefresh?.invoke() },
		modifier = modifier,
		state = refreshState,
		indicator = {
			onRefresh?.run {
				// The indicator is drawn only when onRefresh is non-null; with null, a pull shows
				// no spinner and the refresh callback does nothing.
				PullToRefreshDefaults.Indicator(
					modifier = Modifier.align(Alignment.TopCenter),
					isRefreshing = pagingState == PagingState.REFRESHING,
					containerColor = MaterialTheme.colorScheme.surface,
					color = MaterialTheme.colorScheme.primary,
					state = refreshState
				)
			}
		}) {
		Column(
			modifier = Modifier
				.fillMaxSize()
				.background(backgroundColor)
				.verticalScroll(scrollState),
			verticalArrangement = verticalArrangement,
			horizontalAlignment = horizontalAlignment
		) {
			content()
			if (ClientUtil.isDebug()) Log.i("StateWTF", "state -> $pagingState ${!loadMoreState.isNoMoreData}")
			if (pagingState == PagingState.LOADING || pagingState is PagingState.SUCCESS &&
				!loadMoreState.isNoMoreData
			)
				Box(
					modifier = Modifier.fillMaxWidth(),
					contentAlignment = Alignment.Center
				) { Text("正在加载数据") }
		}
		// EmptyView is composed after the Column here, so it draws over the scrolled content.
		EmptyView(Modifier.fillMaxSize(), pagingState)
	}
}

/**
 * GridView的下拉刷新与上拉加载
 */
@Composable
fun SwipeRefreshLoadGrid(
	modifier: Modifier = Modifier,
	backgroundColor: Color = Color.Unspecified,
	gridState: LazyGridState = rememberLazyGridState(),
	pagingState: PagingState,
	onRefresh: (() -> Unit)?,
	onLoadMore: (() -> Unit)?,
	content: @Composable (LazyGridState) -> Unit
) {
	val refreshState = rememberPullToRefreshState()
	val loadMoreState = rememberSwipeLoadMoreState(
		isLoadMore = pagingState == PagingState.LOADING,
		isEmpty = pagingState == PagingState.EMPTY,
		isNoMoreData = pagingState is PagingState.SUCCESS && pagingState.isNoMoreData
	)

	// GridView没有像ScrollState那样的value和maxValue属性
	// 我们需要使用LazyGridState来获取滚动信息
	val isAtBottom = remember { mutableStateOf(false) }
	// This starts at 0, so the first arrival at the bottom always passes the 3000 ms gap check.
	val lastBottomTime = remember { mutableLongStateOf(0L) }

	// Keying on pagingState restarts the collection, so the condition below reads the current
	// state. isAtBottom is kept outside the effect, so a restart while already at the bottom does
	// not trigger another load.
	LaunchedEffect(gridState, pagingState) {
		snapshotFlow { gridState.layoutInfo }
			.collect { layoutInfo ->
				// 检查是否滚动到了底部
				val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
				val totalItems = layoutInfo.totalItemsCount
				val currentIsAtBottom = lastVisibleItem?.let {
					// Example: 20 items, last visible index 19, offset.y 900, height 100, viewport
					// height 1000 gives 1000 <= 1000, which counts as at bottom; a height of 150
					// does not. With no visible items the value is false.
					it.index >= totalItems - 1 && it.offset.y + it.size.height <=
							layoutInfo.viewportSize.height
				} ?: false

				// 如果滚动到底部且当前不是已经处于底部状态
				if (currentIsAtBottom && !isAtBottom.value) {
					// 检查是否需要触发加载更多
					if ((pagingState == PagingState.LOADING || pagingState is PagingState.SUCCESS && !loadMoreState.isNoMoreData) &&
						!isAtBottom.value && (System.currentTimeMillis() - lastBottomTime.longValue) > 3000
					) {
						// A load fires only on the switch from not-at-bottom to at-bottom, and at
						// most once per 3000 ms, even if the user bounces at the end.
						lastBottomTime.longValue = System.currentTimeMillis()
						onLoadMore?.invoke()
					}
				}
				isAtBottom.value = currentIsAtBottom
			}
	}

	PullToRefreshBox(
		isRefreshing = pagingState == PagingState.REFRESHING,
		onRefresh = { onRefresh?.invoke() },
		modifier = modifier,
		state = refreshState,
		indicator = {
			onRefresh?.run {
				PullToRefreshDefaults.Indicator(
					modifier = Modifier.align(Alignment.TopCenter),
					isRefreshing = pagingState == PagingState.REFRESHING,
					containerColor = MaterialTheme.colorScheme.surface,
					color = MaterialTheme.colorScheme.primary,
					state = refreshState
				)
			}
		}) {
		// Bottom detection reads only this gridState, so the grid built by content has to use it.
		content(gridState)
		EmptyView(Modifier.fillMaxSize(), pagingState)
	}
}

// 记住同一个状态对象，每次重组时刷新其中的标志
@Composable
private fun rememberSwipeLoadMoreState(
	isLoadMore: Boolean,
	isEmpty: Boolean,
	isNoMoreData: Boolean,
	isNetworkError: Boolean = false
): SwipeLoadMoreState {
	// remember has no keys, so each call site keeps one instance, and the assignments below
	// overwrite its flags on every recomposition. Every caller in this file leaves isNetworkError
	// at its default false.
	val state = remember { SwipeLoadMoreState(isLoadMore, isEmpty, isNoMoreData) }
	state.isLoadMore = isLoadMore
	state.isEmpty = isEmpty
	state.isNoMoreData = isNoMoreData
	state.isNetworkError = isNetworkError
	return state
}

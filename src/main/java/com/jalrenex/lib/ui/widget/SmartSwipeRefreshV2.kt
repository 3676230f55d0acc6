/*
 * Wraps screen content in a pull-to-refresh container and works out the refreshing flag and an
 * empty-state placeholder from one of several load-state sources. The first three overloads build
 * a Material pull-refresh state from the current state on each recomposition. Each stacks the
 * content, a centered image-and-text placeholder and a top-centered indicator in one Box. They
 * differ in what they read: Paging's refresh LoadState, one LoadingState, or several
 * LoadingStates. The deprecated fourth overload maps a PagingState onto a SmartSwipeRefreshState's
 * flags and hands header, footer and EmptyView to SmartSwipeRefresh.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.jalrenex.lib.ui.widget

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor

/**
 * Reads only the refresh LoadState of the paging source, so append or prepend loading never turns
 * on the indicator or the placeholder.
 */
@Composable
fun <T : Any> SwipeRefreshV2(
    modifier: Modifier = Modifier,
    pagingItems: LazyPagingItems<T>,
    isAutoShowEmpty: Boolean = true,
    onRefresh: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val loadState = pagingItems.loadState.refresh
    // The placeholder shows when a refresh is not running and the list is empty, or whenever the
    // refresh failed, even with items kept. For example, an Error with 5 cached items gives true,
    // while Loading with 0 items gives false.
    val showEmpty = (loadState != LoadState.Loading && pagingItems.itemCount == 0) || loadState is LoadState.Error
    val isRefreshing = loadState is LoadState.Loading
    // A pull first calls the caller's onRefresh, if there is one, and then always reloads the
    // paging source.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = {
            onRefresh?.invoke()
            pagingItems.refresh()
        },
    )

    // The pull gesture is attached only when onRefresh is non-null, so with null the list cannot
    // be pulled even though the refresh lambda would still reload the paging data.
    Box(
        modifier = if (onRefresh == null) modifier else modifier
            .pullRefresh(pullRefreshState),
    ) {

        // isAutoShowEmpty lets callers hide the built-in placeholder while still keeping the
        // refresh behaviour.
        if (showEmpty && isAutoShowEmpty) {
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(
                            id = if (pagingItems.itemCount == 0) {
                                R.drawable.img_state_empty
                            } else {
                                R.drawable.img_state_empty_net
                            },
                        ),
                        modifier = Modifier.width(222.dp),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                    )
                    // For an Error, the error's own message is shown when it is non-null;
                    // otherwise, and for the empty case, the fixed text is used.
                    Text(
                        text = if (loadState is LoadState.Error) (loadState.error.message ?: "暂无内容，去其他地方看看吧~") else "暂无内容，去其他地方看看吧~",
                        color = fontDescColor,
                        fontSize = 14.sp,
                    )
                }
            }
        }

        // Composed after the placeholder, so the content is drawn above it. The indicator is
        // composed last and stays on top of both.
        content()
        // scale = true makes the indicator grow and shrink as it is pulled into and out of view.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = themeColor,
            scale = true,
        )
    }
}

/**
 * Always attaches the pull gesture, and treats only LoadingState.Loading as refreshing.
 */
@Composable
fun SwipeRefreshV2(
    modifier: Modifier = Modifier,
    loadingState: LoadingState,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    val isRefreshing = loadingState is LoadingState.Loading
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh,
    )
    Box(
        modifier = modifier
            .pullRefresh(pullRefreshState),
    ) {
        // Here the content comes first, so the empty placeholder is drawn over it rather than
        // under it.
        content()
        // The placeholder fades in and out as the state moves into and out of LoadingState.Empty,
        // instead of appearing abruptly.
        androidx.compose.animation.AnimatedVisibility(
            visible = loadingState is LoadingState.Empty,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.img_state_empty),
                        modifier = Modifier.width(222.dp),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                    )
                    Text(
                        text = "暂无内容，去其他地方看看吧~",
                        color = fontDescColor,
                        fontSize = 14.sp,
                    )
                }
            }
        }
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = themeColor,
        )
    }
}

/**
 * Because onRefresh follows the vararg, callers must pass it by name. content can still be a
 * trailing lambda.
 */
@Composable
fun SwipeRefreshV2(
    modifier: Modifier = Modifier,
    vararg states: LoadingState,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Refreshing if any state is loading. For example, (Success, Loading) gives true, and an empty
    // argument list gives false.
    val isRefreshing = states.any { it is LoadingState.Loading }
    // Empty and refreshing are checked separately, so (Empty, Loading) shows the indicator and the
    // placeholder at the same time.
    val isEmpty = states.any { it is LoadingState.Empty }
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = onRefresh,
    )
    Box(
        modifier = modifier
            .pullRefresh(pullRefreshState),
    ) {
        content()
        androidx.compose.animation.AnimatedVisibility(
            visible = isEmpty,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.img_state_empty),
                        modifier = Modifier.width(222.dp),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                    )
                    Text(
                        text = "暂无内容，去其他地方看看吧~",
                        color = fontDescColor,
                        fontSize = 14.sp,
                    )
                }
            }
        }
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = themeColor,
        )
    }
}

/**
 * Drives SmartSwipeRefresh through refreshState's flags instead of a Material pull-refresh state.
 * Its content is wrapped with an EmptyView overlay.
 */
@Deprecated("使用Paging数据源替代")
@Composable
fun SwipeRefreshV2(
    modifier: Modifier = Modifier,
    pagingState: PagingState,
    refreshState: SmartSwipeRefreshState = rememberSmartSwipeRefreshState(),
    backgroundColor: Color = Color.Unspecified,
    contentPadding: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    reverseLayout: Boolean = false,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    listState: LazyListState = rememberLazyListState(),
    isEnabledRefresh: Boolean = true,
    isEnabledLoadMore: Boolean = true,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The flags are written straight into the shared refreshState during every composition. Any
    // state other than REFRESHING resets the header flag to SUCCESS.
    refreshState.refreshFlag = if (pagingState is PagingState.REFRESHING) {
        SmartSwipeStateFlag.REFRESHING
    } else {
        SmartSwipeStateFlag.SUCCESS
    }
    // The footer flag reuses the REFRESHING value for PagingState.LOADING.
    refreshState.loadMoreFlag = if (pagingState is PagingState.LOADING) {
        SmartSwipeStateFlag.REFRESHING
    } else {
        SmartSwipeStateFlag.SUCCESS
    }
    // && binds tighter than ||, so the rule reads as (SUCCESS with isNoMoreData) or EMPTY. A
    // SUCCESS with more data, or a LOADING, keeps hasMore true.
    val hasMore = if (pagingState is PagingState.SUCCESS && pagingState.isNoMoreData || pagingState is PagingState.EMPTY) {
        false
    } else {
        true
    }
    // Load-more is enabled only when the caller allows it and hasMore is true. Refresh depends
    // only on isEnabledRefresh.
    SmartSwipeRefresh(
        modifier = modifier,
        onRefresh = onRefresh,
        onLoadMore = onLoadMore,
        state = refreshState,
        isEnabledRefresh = isEnabledRefresh,
        isEnabledLoadMore = isEnabledLoadMore && hasMore,
        header = {
            MyRefreshHeader(refreshFlag = refreshState.refreshFlag)
        },
        footer = {
            MyRefreshFooter(loadMoreFlag = refreshState.loadMoreFlag)
        },
        content = {
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                content()
                // EmptyView is centered over the content and gets the raw pagingState, so it
                // decides for itself when to show.
                EmptyView(
                    modifier = Modifier.align(Alignment.Center),
                    state = pagingState,
                )
            }
        },
    )
}

/*
 * Two overloads wrap content in a Material3 pull-to-refresh box and lay an empty-or-error overlay
 * on top of it. One takes its refreshing and empty/error status from the Paging refresh LoadState,
 * and the other takes it from a LoadingState value. Both draw the indicator only when onRefresh is
 * non-null. Both wrap the callback in a remembered lambda and call content() before the overlay,
 * so the overlay stacks above it inside the box.
 */
package com.jalrenex.lib.ui.wrapper

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.getFontDescColor
import com.jalrenex.lib.ui.widget.EmptyView

/**
 * With pagingItems null, the indicator never spins and no overlay is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T : Any> SwipeRefreshV2(
    modifier: Modifier = Modifier,
    pagingItems: LazyPagingItems<T>?,
    isAutoShowEmpty: Boolean = true,
    onRefresh: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val state = rememberPullToRefreshState()
    // This is null when pagingItems is null, so the == Loading checks below are false.
    val refreshState = pagingItems?.loadState?.refresh
    // 是否显示空或错误界面, 加载中正常展示骨架图或loading
    val isErrorOrEmptyVisible = if (refreshState == LoadState.Loading || pagingItems == null) {
        // Example: refresh NotLoading with itemCount 0 gives true, and refresh Error with 20 items
        // already loaded also gives true.
        false
    } else {
        (refreshState is LoadState.Error || pagingItems.itemCount == 0)
    }
    val isRefreshing = refreshState == LoadState.Loading
    // Keyed on onRefresh, so the lambda is rebuilt only when a different callback reference is
    // passed; with onRefresh null a pull still calls it, and it does nothing.
    val onRefreshCallback: () -> Unit = remember(onRefresh) {
        {
            onRefresh?.invoke()
        }
    }
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefreshCallback,
        modifier = modifier,
        state = state,
        indicator = {
            if (onRefresh != null) {
                // isRefreshing is read again from loadState here and gives the same value as the
                // outer isRefreshing.
                PullToRefreshDefaults.Indicator(
                    modifier = Modifier.align(Alignment.TopCenter),
                    state = state,
                    isRefreshing = pagingItems?.loadState?.refresh == LoadState.Loading,
                    containerColor = MaterialTheme.colorScheme.surface,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    ) {
        content()
        // content() is always composed first, so the overlay covers it instead of replacing it.
        if (isAutoShowEmpty && isErrorOrEmptyVisible) {
            Box (Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // A zero item count takes the empty image even when refresh is Error; only an
                // error with items present takes the network image.
                val image = if (pagingItems?.itemCount == 0) {
                    R.drawable.img_state_empty
                } else {
                    R.drawable.img_state_empty_net
                }
                // A null error message also falls back to the fixed default text below.
                val text = if (refreshState is LoadState.Error) refreshState.error.message else null
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // FillWidth at 222.dp scales the height to keep the drawable's aspect ratio.
                    Image(
                        painter = painterResource(id = image),
                        contentDescription = null,
                        modifier = Modifier.width(222.dp),
                        contentScale = ContentScale.FillWidth,
                    )
                    Text(
                        text = text ?: "暂无内容，去其他地方看看吧~",
                        color = getFontDescColor(),
                        fontSize = 14.sp
                    )
                }

            }
        }
    }
}

/**
 * Overload driven by LoadingState; null loading means not refreshing and no overlay.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SwipeRefreshV2(
    modifier: Modifier = Modifier,
    loading: LoadingState?,
    onRefresh: (() -> Unit)?,
    content: @Composable () -> Unit,
) {
    val pullRefreshState = rememberPullToRefreshState()
    val isRefreshing = loading == LoadingState.LOADING
    val onRefreshCallback: () -> Unit = remember(onRefresh) {
        {
            onRefresh?.invoke()
        }
    }
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefreshCallback,
        modifier = modifier,
        state = pullRefreshState,
        indicator = {
            if (onRefresh != null) {
                PullToRefreshDefaults.Indicator(
                    modifier = Modifier.align(Alignment.TopCenter),
                    state = pullRefreshState,
                    isRefreshing = loading == LoadingState.LOADING,
                    containerColor = MaterialTheme.colorScheme.surface,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    ) {
        content()
        // Shown only when loading is non-null and its isErrorOrEmpty() returns true, with a fade
        // in each direction.
        AnimatedVisibility(
            visible = loading != null && loading.isErrorOrEmpty(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // AnimatedVisibility keeps this composed during fade-out, when loading may already be
            // null, so IDLE keeps the list non-null.
            EmptyView(Modifier.fillMaxSize(), listOf(loading ?: LoadingState.IDLE))
        }
    }
}

/*
 * Adds pull-to-refresh and pull-to-load-more around scrolling content through nested scrolling.
 * Leftover drag moves a shared offset, a release past the threshold starts a refresh or a load,
 * and an effect animates the offset to its resting place. Header, content and footer all move by
 * that offset; header and footer wait just outside the clipped box. The caller must set the flag
 * to IDLE or SUCCESS when the work ends. Until then, pulls are ignored and the indicator stays
 * out.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.animation.core.animate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontDescColor

/**
 * The phase of the pull-down header or of the load-more footer.
 */
enum class SmartSwipeStateFlag { IDLE, REFRESHING, SUCCESS }

/**
 * The header's and the footer's phase, and how far the content is pulled (px; down is positive,
 * up negative).
 */
class SmartSwipeRefreshState {
    var refreshFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)
    var loadMoreFlag by mutableStateOf(SmartSwipeStateFlag.IDLE)
    /**
     * Positive shows the header and negative the footer; each is fully out at ±threshold.
     */
    internal var offset by mutableFloatStateOf(0f)
}

@Composable
fun rememberSmartSwipeRefreshState(): SmartSwipeRefreshState = remember { SmartSwipeRefreshState() }

private val IndicatorHeight = 60.dp

/**
 * Pulling the content down past the header's height and letting go refreshes; pulling it up at
 * its end past the footer's height loads more. The content's own scrolling comes first: only what
 * it can't scroll pulls, at half speed.
 */
@Composable
fun SmartSwipeRefresh(
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    state: SmartSwipeRefreshState = rememberSmartSwipeRefreshState(),
    isEnabledRefresh: Boolean = true,
    isEnabledLoadMore: Boolean = true,
    header: @Composable () -> Unit,
    footer: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // The pull distance in px for the 60dp indicators, for example 180 px at density 3.
    val threshold = with(LocalDensity.current) { IndicatorHeight.toPx() }
    // isBusy and the connection are rebuilt on every recomposition, so they see the current flags
    // and enable switches.
    val isBusy = state.refreshFlag == SmartSwipeStateFlag.REFRESHING ||
        state.loadMoreFlag == SmartSwipeStateFlag.REFRESHING
    // While a refresh or a load runs the header or footer stays in view; after it, both go back.
    LaunchedEffect(state.refreshFlag, state.loadMoreFlag) {
        val target = when {
            state.refreshFlag == SmartSwipeStateFlag.REFRESHING -> threshold
            state.loadMoreFlag == SmartSwipeStateFlag.REFRESHING -> -threshold
            else -> 0f
        }
        // Restarts whenever a flag changes, animating from wherever the offset is now.
        animate(state.offset, target) { value, _ -> state.offset = value }
    }
    val connection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            // Scrolling back while the header or footer is out first takes it in again.
            val offset = state.offset
            // Acts only on user drags against the current pull, such as dragging up while the
            // header shows.
            if (source != NestedScrollSource.UserInput ||
                !(offset > 0f && available.y < 0f || offset < 0f && available.y > 0f)
            ) return Offset.Zero
            // The offset stops at zero, and only the part used is consumed. At offset 20, a drag
            // of −50 moves it to 0 and consumes −20; the other −30 scrolls the content.
            val next = if (offset > 0f) (offset + available.y).coerceAtLeast(0f) else (offset + available.y).coerceAtMost(0f)
            state.offset = next
            return Offset(0f, next - offset)
        }

        override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
            // Only what the content could not scroll reaches here.
            if (source != NestedScrollSource.UserInput || isBusy) return Offset.Zero
            if (available.y > 0f && isEnabledRefresh || available.y < 0f && isEnabledLoadMore) {
                // Half the leftover moves the offset, capped at twice the threshold either way.
                // With threshold 180, a leftover of 40 px adds 20, and the pull stops at 360. The
                // whole drag is consumed.
                state.offset = (state.offset + available.y / 2).coerceIn(-threshold * 2, threshold * 2)
                return Offset(0f, available.y)
            }
            return Offset.Zero
        }

        override suspend fun onPreFling(available: Velocity): Velocity {
            val offset = state.offset
            when {
                // With no pull, the content flings as usual.
                isBusy || offset == 0f -> return Velocity.Zero
                // At or past the threshold the work starts, and the effect above settles the
                // offset at ±threshold. A shorter pull animates back to zero in the else branch.
                offset >= threshold -> {
                    state.refreshFlag = SmartSwipeStateFlag.REFRESHING
                    onRefresh()
                }
                offset <= -threshold -> {
                    state.loadMoreFlag = SmartSwipeStateFlag.REFRESHING
                    onLoadMore()
                }
                else -> animate(offset, 0f) { value, _ -> state.offset = value }
            }
            // Consuming the whole velocity keeps the content from flinging while the pull
            // resolves.
            return available
        }
    }
    Box(modifier = modifier.clipToBounds().nestedScroll(connection)) {
        // At offset 0, the header sits one height above the top, hidden by clipToBounds. At offset
        // threshold it is fully in view.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(IndicatorHeight)
                .graphicsLayer { translationY = state.offset - threshold },
            contentAlignment = Alignment.Center,
        ) { header() }
        Box(modifier = Modifier.graphicsLayer { translationY = state.offset }) { content() }
        // Mirrors the header, below the bottom edge.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(IndicatorHeight)
                .graphicsLayer { translationY = state.offset + threshold },
            contentAlignment = Alignment.Center,
        ) { footer() }
    }
}

/**
 * Shows the spinner with 正在刷新… only while refreshing; IDLE and SUCCESS both show 下拉刷新.
 */
@Composable
fun MyRefreshHeader(refreshFlag: SmartSwipeStateFlag) {
    IndicatorLabel(
        isWorking = refreshFlag == SmartSwipeStateFlag.REFRESHING,
        text = if (refreshFlag == SmartSwipeStateFlag.REFRESHING) "正在刷新…" else "下拉刷新",
    )
}

@Composable
fun MyRefreshFooter(loadMoreFlag: SmartSwipeStateFlag) {
    IndicatorLabel(
        isWorking = loadMoreFlag == SmartSwipeStateFlag.REFRESHING,
        text = if (loadMoreFlag == SmartSwipeStateFlag.REFRESHING) "正在加载…" else "上拉加载更多",
    )
}

@Composable
private fun IndicatorLabel(isWorking: Boolean, text: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isWorking) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp,
            )
        }
        Text(text = text, color = fontDescColor, fontSize = 12.sp)
    }
}

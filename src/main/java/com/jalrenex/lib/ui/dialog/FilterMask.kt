/*
 * Builds a filter overlay for Compose: a full-screen layer dimmed with 40% black that fades in and
 * out with isShow, holding a white panel on top and an empty area below it. One FilterMask
 * overload takes any panel content, and the other builds the panel from filter groups through
 * FilterMaskBody. The panel always ends in a divider and a cancel/confirm row. The body keeps no
 * selection state of its own: it takes selectedItems as input and passes taps out through
 * onSelect, so the caller owns the current selection.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5

/**
 * Generic form. The caller's content fills the top of the panel, above the divider and the two
 * buttons. Cancel calls onDismiss and confirm calls onConfirm, and there is no loading state here.
 */
@Composable
fun FilterMask(
    modifier: Modifier = Modifier,
    isShow: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit,
) {
    AnimatedVisibility(
        visible = isShow,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The outer column stacks the panel first and the Spacer beneath it. The empty
        // pointerInput puts a pointer-input node on the dimmed layer, which is a common way to
        // keep touches from reaching the screen behind the overlay.
        Column(modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(0.4f))
            .pointerInput(Unit) {}) {
            // Only the bottom corners are rounded, because the panel sits flush against the top
            // edge of the mask.
            Column(
                modifier = modifier.background(
                    Color.White,
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomStart = 16.dp,
                        bottomEnd = 16.dp
                    )
                )
            ) {
                // Caller content is laid out first, so its height decides how far down the panel
                // reaches before the divider and buttons.
                content.invoke()
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // 取消 means cancel. Both buttons take weight 1f, so they split whatever row
                    // width is left after the 16.dp gap equally.
                    Text(
                        text = "取消",
                        modifier = Modifier
                            .weight(1f)
                            .background(whiteF5, shape = CircleShape)
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .clickIntervalNoRipple(onClick = onDismiss),
                        color = fontDescColor,
                        fontSize = 14.sp, textAlign = TextAlign.Center
                    )
                    Text(
                        text = "确定",
                        modifier = Modifier
                            .weight(1f)
                            .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                            .padding(horizontal = 0.dp, vertical = 8.dp)
                            .clickIntervalNoRipple(onClick = onConfirm),
                        color = Color.White,
                        fontSize = 14.sp, textAlign = TextAlign.Center
                    )
                }
            }
            // This takes up all the height left below the panel. Tapping that dimmed area
            // dismisses the mask through the same onDismiss as the cancel button, with an 800L interval
            // on clickIntervalNoRipple.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clickIntervalNoRipple(time = 800L, onClick = onDismiss))
        }
    }
}

/**
 * Grid form. It forwards everything to FilterMaskBody. The animateContentSize on the body lets the
 * panel resize smoothly when the grid's height changes, for example when filterList grows from one
 * group to three.
 */
@Composable
fun FilterMask(
    modifier: Modifier = Modifier,
    isShow: Boolean,
    filterList: List<FilterEntityV2>,
    vararg selectedItems: FilterItemEntityV2?, // 当前已选
    onSelect: (FilterItemEntityV2?) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    loadingState: LoadingState = LoadingState.IDLE
) {
    AnimatedVisibility(
        visible = isShow,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Column(modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(0.4f))
            .pointerInput(Unit) {}) {
            FilterMaskBody(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize(),
                filterList = filterList,
                selectedItems = selectedItems,
                onSelect = { onSelect(it) },
                onDismiss = { onDismiss() },
                onConfirm = { onConfirm() },
                loadingState = loadingState,
            )
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clickIntervalNoRipple(time = 800L, onClick = onDismiss))
        }
    }
}

/**
 * Lays out filter groups in a fixed-column grid. Each FilterEntityV2 gives a header spanning all
 * maxInRow columns, followed by its children at one cell each. With maxInRow = 3 and five
 * children, a group takes a header row, a full row of three and a row of two.
 */
@Composable
fun FilterMaskBody(
    modifier: Modifier = Modifier,
    filterList: List<FilterEntityV2>,
    vararg selectedItems: FilterItemEntityV2?,
    maxInRow: Int = 3,
    onSelect: (FilterItemEntityV2?) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    loadingState: LoadingState = LoadingState.IDLE
) {
    val density = LocalDensity.current
    val windowInfo = LocalWindowInfo.current
    // The grid may take at most 60% of the window height
    val maxHeight = with(density) { windowInfo.containerSize.height.toDp() } * 0.6f
    Column(
        modifier = modifier.background(
            Color.White,
            shape = RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomStart = 16.dp,
                bottomEnd = 16.dp
            )
        )
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(maxInRow),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(
                    max = maxHeight
                ),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            filterList.filterNotNull().forEach { filter ->
                val selectedInFilter = selectedItems.filter { it?.parentID == filter.id }
                // Separate contentType values let the grid reuse header and child compositions
                // independently while scrolling.
                item(span = { GridItemSpan(maxInRow) }, contentType = "filterParent") {
                    Text(
                        text = filter.name,
                        color = fontTitleColor,
                        fontSize = 16.sp,
                    )
                }
                // Each child goes to filterChildItem along with this group's selection subset, the
                // enclosing Column scope and onSelect unchanged.
                items(
                    filter.children,
                    span = { GridItemSpan(1) }, contentType = { "filterChild" }) { child ->
                    filterChildItem(
                        child,
                        selectedInFilter,
                        this@Column,
                        onSelect,
                    )
                }
            }
        }
        // This divider and the button row below it stay outside the height-capped grid, so they
        // remain visible however many groups there are.
        HorizontalDivider(thickness = 0.5.dp, color = colorLine)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "取消",
                modifier = Modifier
                    .weight(1f)
                    .background(whiteF5, shape = CircleShape)
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                    .clickIntervalNoRipple(onClick = onDismiss),
                color = fontDescColor, fontSize = 14.sp, textAlign = TextAlign.Center
            )
            // While loadingState is LOADING, the label reads 加载中 (loading) instead of 确定 (confirm)
            // and taps are ignored, so onConfirm is not called again until the state changes.
            // Cancel stays active the whole time.
            Text(
                text = if (loadingState == LoadingState.LOADING) "加载中" else "确定",
                modifier = Modifier
                    .weight(1f)
                    .background(MaterialTheme.colorScheme.primary, shape = CircleShape)
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                    .clickIntervalNoRipple { if (loadingState != LoadingState.LOADING) onConfirm() },
                color = Color.White, fontSize = 14.sp, textAlign = TextAlign.Center
            )
        }
    }
}

/*
 * Shows the activity-scoped MarkVM's bind entries as a scrollable panel: a vertical list in
 * landscape and a horizontal strip in portrait. Each entry reads its row from vm.bindStateList by
 * index and compares its questionNum with internalState's currentQuestionNum to pick its colors.
 * Tapping an entry sends MarkIntent.ClickBind with that questionNum back to the same VM, which can
 * change currentQuestionNum and so recolor the panel. The two item composables use the same color
 * rules and differ only in sizing and padding.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent2Secondary
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.drive.mark.LegacyBindEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun LegacyMarkBind(
    modifier: Modifier = Modifier
) {
    // The composition must be hosted directly by a ComponentActivity, because a plain as cast
    // throws ClassCastException for any other context.
    val activity = LocalContext.current as ComponentActivity
    // Using the activity as the ViewModelStoreOwner means every lookup with this owner gets the
    // same MarkVM instance, so clicks here act on the state other screens in that activity
    // observe.
    val vm = viewModel<MarkVM>(
        viewModelStoreOwner = activity,
        extras = if (activity is HasDefaultViewModelProviderFactory) {
            activity.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
    // Collecting as State makes this composable recompose on each emission, which is how the
    // highlighted item follows the current question.
    val internalState = vm.internalState.collectAsState()
    // 竖屏 or 横屏
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Both list states are created whichever orientation is active, and each branch uses only its
    // own.
    val columnListState = rememberLazyListState()
    val rowListState = rememberLazyListState()
    // In debug builds this logs the current question on every recomposition of the panel.
    if (ClientUtil.isDebug()) {
        Log.i("BindWTF", "panel -> ${internalState.value.currentQuestionNum}")
    }
    if (isLandscape) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            LazyColumn(
                state = columnListState,
            ) {
                // Items are addressed by position, with no keys, and the count is read from
                // bindStateList when the list composes.
                items(vm.bindStateList.size) { index ->
                    val data = vm.bindStateList[index]
                    Column {
                        BindItem(
                            Modifier
                                .fillMaxWidth()
                                .clickInterval(time = 100L) {
                                    // Only the entry's questionNum is sent, and the VM decides
                                    // what selecting it does.
                                    vm.dispatchMark(MarkIntent.ClickBind(data.questionNum))
                                }
                            ,
                            internalState.value.currentQuestionNum,
                            data
                        )

                        // fillParentMaxWidth stretches the divider across the whole LazyColumn,
                        // not just this item's content.
                        HorizontalDivider(
                            modifier = Modifier
                                .fillParentMaxWidth(),
                            thickness = 0.5.dp,
                            color = colorLineDark
                        )
                    }
                }
            }
            // Drawn over the Box's top-right corner at full height, this forms the panel's right
            // border, separating it from whatever sits beside it.
            Spacer(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxHeight()
                    .width(0.5.dp)
                    .background(colorLineDark)
            )
        }
    } else {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            LazyRow(
                state = rowListState,
            ) {
                items(vm.bindStateList.size) { index ->
                    val data = vm.bindStateList[index]
                    Row {
                        // Each portrait cell has a fixed 73.dp width, so long names are cut off by
                        // the single-line ellipsis rather than widening the cell.
                        BindItemPortrait(
                            Modifier
                                .fillMaxHeight()
                                .width(73.dp)
                                .background(Color.White)
                                .clickInterval(time = 100L) { vm.dispatchMark(MarkIntent.ClickBind(data.questionNum)) }
                            ,
                            internalState.value.currentQuestionNum,
                            data
                        )
                        // fillParentMaxHeight makes the 1.dp separator span the full LazyRow
                        // height between cells.
                        Spacer(
                            modifier = Modifier
                                .fillParentMaxHeight()
                                .width(1.dp)
                                .background(colorLineDark)
                        )
                    }
                }
            }
            // Pinned to the bottom-left at full width, this draws the strip's bottom border.
            Spacer(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(colorLineDark)
            )
        }
    }
}

@Composable
private fun BindItem(
    modifier: Modifier = Modifier,
    selectedQuestionNum: String,
    entity: LegacyBindEntity
) {
    val color: Color
    val container: Color
    // Selection takes precedence over having a score. For example, the selected entry with
    // stuScore 5 uses the primary colors, an unselected entry with a score uses accent2 on
    // accent2Secondary, and an entry with a null score uses fontTitleColor on white.
    if (entity.questionNum == selectedQuestionNum) {
        color = MaterialTheme.colorScheme.primary
        container = MaterialTheme.colorScheme.primaryContainer
    } else if (entity.stuScore != null) {
        color = accent2
        container = accent2Secondary
    } else {
        color = fontTitleColor
        container = Color.White
    }

    Box(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(container)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = entity.name,
                color = color,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // A null stuScore is shown as "-". Otherwise the score is passed through
            // scaleNumber(1) and followed by the 分 suffix.
            Text(
                text = if (entity.stuScore == null) {
                    "-"
                } else {
                    "${entity.stuScore!!.scaleNumber(1)} 分"
                },
                color = color,
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
private fun BindItemPortrait(
    modifier: Modifier = Modifier,
    selectedQuestionNum: String,
    entity: LegacyBindEntity
) {
    val color: Color
    val container: Color
    // These are the same three color cases as BindItem, in the same order, so both orientations
    // mark selected and scored entries alike.
    if (entity.questionNum == selectedQuestionNum) {
        color = MaterialTheme.colorScheme.primary
        container = MaterialTheme.colorScheme.primaryContainer
    } else if (entity.stuScore != null) {
        color = accent2
        container = accent2Secondary
    } else {
        color = fontTitleColor
        container = Color.White
    }

    Box(modifier = modifier) {
        // fillMaxSize, unlike the fillMaxWidth used in landscape, lets the container color fill
        // the whole fixed-width cell. The vertical padding is 4.dp here instead of 6.dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(container)
                .padding(horizontal = 12.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = entity.name,
                color = color,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                text = if (entity.stuScore == null) {
                    "-"
                } else {
                    "${entity.stuScore!!.scaleNumber(1)} 分"
                },
                color = color,
                fontSize = 12.sp,
            )
        }
    }
}

/*
 * Renders a class-and-student picker with Jetpack Compose, reading class and student state from a
 * MarkVM scoped to the hosting activity. In landscape the classes and their students stack in a
 * vertical list; in portrait they run in a horizontal row. Each class is a sticky header, followed
 * by its students only while the class is expanded. Tapping a header sends a ClickClass intent to
 * the view model, which then publishes new classState that recomposes the list. Whenever the
 * student list or the change sign changes, the selected student is looked up in classMarkList and
 * the list for the current orientation is animated to it through countPosition.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent0Secondary
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent2Secondary
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

@Composable
fun LegacyMarkClass(modifier: Modifier = Modifier) {
    // The cast throws if the composition is not hosted directly by a ComponentActivity, for
    // example under a ContextWrapper, so this composable must be set content of an activity.
    val owner = LocalContext.current as ComponentActivity
    // Passing the activity as the owner scopes MarkVM to the activity rather than to a nav entry
    // or fragment, so every screen composed in the same activity shares one instance and its
    // state.
    val vm = viewModel<MarkVM>(owner)
    val interState = vm.internalState.collectAsState()
    val uiState = vm.classState.collectAsState()

    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val portraitScorePanelWidth = vm.portraitScorePanelWidth.collectAsState()
    val assistPanelWidth = with(LocalDensity.current) {
        portraitScorePanelWidth.value.width.toDp()
    }

    // Both list states are remembered in every orientation because the scroll effect below picks
    // one by orientation, and each lazy list binds only its own state.
    val columnState = rememberLazyListState()
    val rowState = rememberLazyListState()

    val stuList = uiState.value.stuList
    val changeSign = uiState.value.changeSign

    // Scroll the selected student into view whenever the list or the change sign updates
    LaunchedEffect(stuList, changeSign) {
        // If no student is selected the effect ends without scrolling; when several are flagged,
        // only the first in stuList is used.
        val selectStu = uiState.value.stuList.firstOrNull { it.isSelected } ?: return@LaunchedEffect
        val id = selectStu.stuID
        // isLandscape is read from the composition that launched the effect, so a rotation that
        // leaves stuList and changeSign unchanged does not relaunch it.
        if (isLandscape) {
            countPosition(id, uiState.value.classMarkList, columnState)
        } else {
            countPosition(id, uiState.value.classMarkList, rowState)
        }
    }


    if (isLandscape) {
        Box(modifier = modifier) {
            LazyColumn(state = columnState) {
                // Class headers use the key prefix cls_ and students use stu_, so a class number
                // and a student ID with the same value never produce duplicate keys in one lazy
                // list, which Compose rejects at runtime.
                uiState.value.classList.forEach { clsEntity ->
                    stickyHeader(key = "cls_${clsEntity.classNum}") {
                        ClassItem(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(horizontal = 12.dp, vertical = 8.dp)
                                .clickIntervalNoRipple(time = 100L) {
                                    // The header click only sends the class number; expanding or
                                    // collapsing happens when the view model updates isExpand and
                                    // recomposes this list.
                                    vm.dispatchMark(MarkIntent.ClickClass(clsEntity.classNum))
                                },
                            entity = clsEntity
                        )
                    }

                    // Students of a collapsed class emit no items at all, so the item count and
                    // the index of every later item change when a class is toggled.
                    if (clsEntity.isExpand) {
                        // The filter runs each time the list content is rebuilt and keeps stuList
                        // order; a class with no matching students adds only its header.
                        val targetList = uiState.value.stuList
                            .filter { it.classNum == clsEntity.classNum }
                        // A new LegacyMarkStuRow is built for each visible item from the filtered
                        // list and the view model, and its invoke is called with the item's index
                        // within that class.
                        items(
                            count = targetList.size,
                            key = { "stu_${targetList[it].stuID}" }) { idx ->
                            with(LegacyMarkStuRow(targetList, vm)) { invoke(idx) }
                        }
                    }
                }
            }
            // A half-dp divider along the right edge separates the landscape list from content
            // beside it; it is drawn after the list so it sits on top.
            Spacer(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxHeight()
                    .width(0.5.dp)
                    .background(colorLineDark)
            )
        }
    } else {
        Box(modifier = modifier) {
            LazyRow(modifier = Modifier.fillMaxWidth(), state = rowState) {
                uiState.value.classList.forEach { clsEntity ->
                    stickyHeader(key = "cls_${clsEntity.classNum}") {
                        // In portrait each class header is a fixed 70dp wide cell that fills the
                        // row height, so long class names are cut by ClassItem's ellipsis.
                        ClassItem(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(70.dp)
                                .background(Color.White)
                                .padding(horizontal = 8.dp, vertical = 12.dp)
                                .clickIntervalNoRipple(time = 100L) {
                                    vm.dispatchMark(MarkIntent.ClickClass(clsEntity.classNum))
                                },
                            entity = clsEntity
                        )
                    }

                    if (clsEntity.isExpand) {
                        val targetList = uiState.value.stuList
                            .filter { it.classNum == clsEntity.classNum }
                        items(
                            count = targetList.size,
                            key = { "stu_${targetList[it].stuID}" }) { idx ->
                            with(LegacyMarkStuPortraitRow(targetList, vm)) { invoke(idx) }
                        }
                    }
                }
            }
            // The portrait divider runs along the bottom edge instead of the right edge.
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
private fun ClassItem(
    modifier: Modifier = Modifier,
    entity: LegacyClassEntity.ClassEntity
) {
    // The name is kept to one line and ellipsized, so header height stays fixed whatever the name
    // length.
    Box(modifier = modifier) {
        Text(
            text = entity.name, color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
fun StuItem(modifier: Modifier = Modifier, entity: LegacyClassEntity.StuEntity) {
    // The order of cases sets priority: selection wins over disabled, and disabled wins over
    // scored. For example, a selected student who is not enabled still gets the primary colors,
    // and an enabled student with a stuScore gets the accent2 pair.
    val (fontColor, bgColor) = when {
        entity.isSelected -> MaterialTheme.colorScheme.primary to MaterialTheme.colorScheme.primaryContainer
        !entity.isEnabled -> accent0 to accent0Secondary
        entity.stuScore != null -> accent2 to accent2Secondary
        else -> fontTitleColor to Color.White
    }

    Box(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(bgColor)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = entity.stuName, color = fontColor, fontSize = 12.sp, overflow =
                TextOverflow.Ellipsis, maxLines = 1
            )
            // An enabled student shows tempScore if present, else stuScore, each formatted through
            // scaleNumber(1), else a dash; a student who is not enabled shows the fixed label
            // instead of any score.
            Text(
                text = if (entity.isEnabled) {
                    (entity.tempScore?.scaleNumber(1)
                        ?: entity.stuScore?.scaleNumber(1) ?: "-")
                } else {
                    "已报警"
                }, color = fontColor,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Chooses colors and text the same way as StuItem, but the column fills the available height with
 * 4dp vertical padding so it fits as a cell in the horizontal portrait row.
 */
@Composable
fun StuItemPortrait(
    modifier: Modifier = Modifier, entity: LegacyClassEntity.StuEntity
) {
    val (fontColor, bgColor) = when {
        entity.isSelected -> MaterialTheme.colorScheme.primary to MaterialTheme.colorScheme.primaryContainer
        !entity.isEnabled -> accent0 to accent0Secondary
        entity.stuScore != null -> accent2 to accent2Secondary
        else -> fontTitleColor to Color.White
    }

    // The same priority order as StuItem applies: selected, then not enabled, then scored, then
    // the default title color on white.
    Box(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .background(bgColor)
                .padding(horizontal = 12.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = entity.stuName, color = fontColor, fontSize = 12.sp, overflow =
                TextOverflow.Ellipsis, maxLines = 1
            )
            Text(
                text = if (entity.isEnabled) {
                    (entity.tempScore?.scaleNumber(1)
                        ?: entity.stuScore?.scaleNumber(1) ?: "-")
                } else {
                    "已报警"
                }, color = fontColor,
                fontSize = 12.sp
            )
        }
    }
}

private suspend fun handleScroll(
    stuID: Int,
    classMarkList: List<LegacyClassEntity>,
    scrollState: LazyListState
) {

    if (scrollState.layoutInfo.totalItemsCount <= 0) return
    val first = scrollState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == "stu_$stuID" }
    val midIndex = scrollState.layoutInfo.totalItemsCount / 2
    when (first) {
        null -> {
            if (ClientUtil.isDebug()) Log.i("ScrollWTF", "out -> $stuID")
            val targetIndex = classMarkList.indexOfFirst { it is LegacyClassEntity.StuEntity && it.stuID == stuID }
            when {
                targetIndex <= midIndex -> {
                    val safeTargetIndex = targetIndex - 2
                    if (safeTargetIndex < 0) {
                        scrollState.animateScrollToItem(0)
                    } else {
                        scrollState.animateScrollToItem(safeTargetIndex)
                    }
                }
                else -> {
                    val safeTargetIndex = targetIndex + 2
                    if (safeTargetIndex > scrollState.layoutInfo.totalItemsCount) {
                        scrollState.animateScrollToItem(scrollState.layoutInfo.totalItemsCount)
                    } else {
                        scrollState.animateScrollToItem(safeTargetIndex)
                    }
                }
            }
        }
        else -> {
            if (ClientUtil.isDebug()) Log.i("ScrollWTF", "in -> $stuID")
            when {
                first.index <= midIndex -> {
                    val safeTargetIndex = first.index - 2
                    if (safeTargetIndex < 0) {
                        scrollState.animateScrollToItem(0)
                    } else {
                        scrollState.animateScrollToItem(safeTargetIndex)
                    }
                }
                else -> {
                    val safeTargetIndex = first.index + 2
                    if (safeTargetIndex > scrollState.layoutInfo.totalItemsCount) {
                        scrollState.animateScrollToItem(scrollState.layoutInfo.totalItemsCount)
                    } else {
                        scrollState.animateScrollToItem(safeTargetIndex)
                    }
                }
            }
        }
    }
}

/**
 * Scrolls to the student's position in classMarkList, which must line up with the item order in
 * the lazy list for the scroll to land on that student.
 */
private suspend fun countPosition(stuID: Int, classMarkList: List<LegacyClassEntity>, scrollState: LazyListState) {
    // indexOfFirst returns -1 when no StuEntity in classMarkList has this stuID.
    val index = classMarkList.indexOfFirst { it is LegacyClassEntity.StuEntity && it.stuID == stuID }
    // The negative offset of 300 pixels leaves the target item about 300 pixels in from the start
    // edge instead of flush with it, so earlier items stay in view before it.
    scrollState.animateScrollToItem(index, -300)
}

/*
 * Draws the marking score panel as a Compose button panel whose data and state come from a MarkVM
 * scoped to the hosting activity. LegacyMarkScorePanel picks a layout from
 * internalState.panelPosition: a vertical side column when it is 1, otherwise DownPanel's
 * horizontal grid along the bottom. Both layouts render each entry of vm.scorePanelList through
 * LegacyBtnPanelScore or LegacyBtnPanelIntent. Those buttons read loadingState and refuse clicks
 * while a score is being marked or committed. Clicks go to the caller's callbacks, and the switch
 * button dispatches MarkIntent.ClickAnnotationSwitch straight to the view model.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLineDark
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.ui.marking.BgBlue as bgBlue
import com.selrito.jzjx.commonlib.ui.marking.BgBtn as bgBtn
import com.selrito.jzjx.commonlib.ui.marking.BgRed as bgRed
import com.selrito.jzjx.commonlib.ui.marking.TextBlack as textBlack
import com.selrito.jzjx.commonlib.ui.marking.TextBlue as textBlue
import com.selrito.jzjx.commonlib.ui.marking.ThemeBlue as themeBlue
import com.selrito.jzjx.commonlib.utils.toGridList
import com.selrito.jzjx.commonlib.vm.mark.MarkVM
import kotlin.math.roundToInt

/**
 * Renders the score panel and routes clicks: intent 3 goes to onFullClick, intent 4 to
 * onZeroClick, score entries to onScoreClick, and the commit button to onCommit. The caller
 * supplies modifier, which is applied only in the side-column layout.
 */
@Composable
fun LegacyMarkScorePanel(
    modifier: Modifier = Modifier,
    onFullClick: () -> Unit,
    onZeroClick: () -> Unit,
    onScoreClick: (MarkingPanelEntity.ScoreEntity) -> Unit,
    onCommit: () -> Unit,
    ) {
    // The view model is keyed to the activity, so every composable here that asks for MarkVM gets
    // the same instance. The cast throws a ClassCastException if LocalContext is not a
    // ComponentActivity.
    val vm = viewModel<MarkVM>(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    // collectAsState subscribes to the flows, so any change to panel settings or loading flags
    // recomposes the panel.
    val internalState by vm.internalState.collectAsState()
    val loadingState by vm.loadingState.collectAsState()

    val factor = LocalDensity.current.density

    val isLandScape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Shared click router for both layouts. Intents 3 and 4 are dropped while isMarkingScore is
    // true, on top of the per-button disabling. Any other intent value, or any other entity
    // subtype, is ignored here.
    val onItemClick = { e: MarkingPanelEntity ->
        when (e) {
            is MarkingPanelEntity.IntentEntity ->
                when (e.intent) {
                    3 -> if (!loadingState.isMarkingScore) {
                        onFullClick()
                    }

                    4 -> if (!loadingState.isMarkingScore) {
                        onZeroClick()
                    }
                }

            is MarkingPanelEntity.ScoreEntity -> {
                onScoreClick(e)
            }
            else -> {}
        }
    }

    // Maps the panelSize setting to a button size, for example 1 gives 69x37dp. Any value outside
    // 0..2 falls back to the smallest size.
    val size = when (internalState.panelSize) {
        0 -> DpSize(52.dp, 28.dp)
        1 -> DpSize(69.dp, 37.dp)
        2 -> DpSize(86.dp, 46.dp)
        else -> DpSize(52.dp, 28.dp)
    }

    // Side-column layout: a scrolling list of buttons, then the optional switch and commit rows,
    // with a hairline divider on the start edge.
    if (internalState.panelPosition == 1) {
        Box(
            modifier = modifier.onSizeChanged {
                if (!isLandScape) {
                    vm.portraitScorePanelWidth.value = it
                }
            },
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Holds the list's measured width in pixels so the switch and commit rows below
                // can match it. It starts at 0, so those rows have zero width until the first
                // onSizeChanged triggers a recomposition.
                val panelWidthPX = remember {
                    mutableIntStateOf(0)
                }
                val panelParentWidthDp = with(LocalDensity.current) {
                    panelWidthPX.intValue.toDp()
                }
                // weight(1F) gives the list only the height left in the Column, which keeps the
                // switch and commit rows below it on screen when the list scrolls.
                LazyColumn(
                    modifier = Modifier
                        .weight(1F)
                        .onSizeChanged {
                            panelWidthPX.intValue = it.width
                        },
                    contentPadding = PaddingValues(4.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Landscape score marking with the two-column style shows the buttons in rows of two
                    if (isLandScape && internalState.markingType == 2 && internalState.panelStyle == 1) {
                        items(vm.scorePanelList.toGridList(2)) { rowItems ->
                            Row {
                                rowItems.forEach { item ->
                                    when (item) {
                                        is MarkingPanelEntity.ScoreEntity -> LegacyBtnPanelScore(
                                            modifier = Modifier.size(size),
                                            entity = item,
                                            onClick = onItemClick,
                                        )

                                        is MarkingPanelEntity.IntentEntity -> LegacyBtnPanelIntent(
                                            modifier = Modifier.size(size),
                                            entity = item,
                                            onClick = onItemClick,
                                        )
                                        else -> {}
                                    }
                                }
                            }
                        }
                    } else {
                        // In every other case each button gets its own list row, with 8dp between
                        // rows.
                        items(vm.scorePanelList) { item ->
                            when (item) {
                                is MarkingPanelEntity.ScoreEntity -> LegacyBtnPanelScore(
                                    modifier = Modifier.size(size),
                                    entity = item,
                                    onClick = onItemClick,
                                )

                                is MarkingPanelEntity.IntentEntity -> LegacyBtnPanelIntent(
                                    modifier = Modifier.size(size),
                                    entity = item,
                                    onClick = onItemClick,
                                )
                                else -> {}
                            }
                        }
                    }
                }

                // The switch row appears only for markingType 0. That is the same type for which
                // score labels carry a sign taken from isAnnotationPlus.
                if (internalState.markingType == 0) {
                    Row(
                        modifier = Modifier
                            .width(panelParentWidthDp)
                            .height(34.dp)
                            .background(color = Color.White)
                            .clickNoRipple {
                                // The switch is sent to the view model as an intent rather than
                                // through a caller callback.
                                vm.dispatchMark(MarkIntent.ClickAnnotationSwitch)
                            },
                        horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            modifier = Modifier.size(9.dp),
                            painter = painterResource(id = R.drawable.ic_mark_switch),
                            contentDescription = null,
                        )

                        Text(
                            text = "切换",
                            fontSize = 12.sp,
                            color = fontTitleColor,
                        )
                    }
                }

                // The commit button shows for markingType 2 when auto-commit is off, or for
                // markingType 0 in portrait only. In landscape, type 0 has no commit button in
                // this layout, while DownPanel shows it for type 0 in either orientation.
                if ((internalState.markingType == 2 && !internalState.isAutoCommit) ||
                    (internalState.markingType == 0 && !isLandScape)) {
                    Box(
                        modifier = Modifier
                            .width(panelParentWidthDp)
                            .height(34.dp)
                            .background(themeBlue)
                            .clickable { onCommit() },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            modifier = Modifier.align(Alignment.Center),
                            text = "提交",
                            color = Color.White,
                            fontSize = 14.sp,
                        )
                    }
                }
            }

            // Box stacks its children, so this 0.5dp full-height line is drawn over the column's
            // start edge as a divider.
            Spacer(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxHeight()
                    .width(0.5.dp)
                    .background(colorLineDark)
            )
        }
    } else {
        // Bottom layout. It is handed onItemClick, so the full/zero gating matches the side
        // layout, but it never receives the caller's modifier.
        DownPanel(
            commitMark = onItemClick,
            onCommit = onCommit,
        )
    }
}

/**
 * Lays the panel out as a fixed-height strip: a grid of buttons filling the width, plus an
 * optional 60dp column holding the switch and commit buttons. The grid's measured width sets the
 * column count, and panelSize sets the button size and the strip height.
 */
@Composable
private fun DownPanel(
    commitMark: (MarkingPanelEntity) -> Unit,
    onCommit: () -> Unit,
) {
    val localDensity = LocalDensity.current
    val vm = viewModel<MarkVM>(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val internalState by vm.internalState.collectAsState()

    // Button size is held in state and set by the LaunchedEffect below, so the first frame uses
    // the smallest size until that effect runs.
    var btnSize by remember {
        mutableStateOf(DpSize(52.dp, 28.dp))
    }
    var panelHeight by remember {
        mutableStateOf(60.dp)
    }

    // This starting width of 100dp only seeds columnCount before the grid is measured.
    var panelWidth by remember {
        mutableStateOf(100.dp)
    }
    var columnCount by remember {
        mutableIntStateOf(5)
    }

    // Reruns whenever panelSize changes. The height fits exactly two button rows: 4dp top padding,
    // 4dp bottom padding and 4dp row spacing add 12dp. For example, size 1 gives 37*2+12 = 86dp.
    LaunchedEffect(internalState.panelSize) {
        btnSize = when (internalState.panelSize) {
            0 -> DpSize(52.dp, 28.dp)
            1 -> DpSize(69.dp, 37.dp)
            2 -> DpSize(86.dp, 46.dp)
            else -> DpSize(52.dp, 28.dp)
        }
        panelHeight = btnSize.height * 2 + 12.dp
    }

    LaunchedEffect(panelWidth) {
        // Dividing Dp by Dp gives a Float, which is rounded to a count. For example, a 360dp grid
        // with 52dp buttons gives 360/60 = 6 columns, and the 100dp start value gives round(1.67)
        // = 2. Each cell is sized by GridCells.Fixed, and the button is then forced to btnSize
        // inside it.
        columnCount = (panelWidth / (btnSize.width + 8.dp)).roundToInt()
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(panelHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1F) makes the grid take whatever width the optional 60dp button column
            // leaves. Its measured width feeds panelWidth, which in turn drives columnCount.
            LazyVerticalGrid(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1F)
                    .onSizeChanged {
                        // The pixel width from onSizeChanged is converted to dp so it can be
                        // divided by the dp button width.
                        panelWidth = with(localDensity) { it.width.toDp() }
                    },
                columns = GridCells.Fixed(columnCount),
                contentPadding = PaddingValues(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Score buttons are sent straight to commitMark, which is onItemClick from the
                // caller.
                items(vm.scorePanelList) { item ->
                    when (item) {
                        is MarkingPanelEntity.ScoreEntity -> LegacyBtnPanelScore(
                            modifier = Modifier.size(btnSize),
                            entity = item,
                            onClick = commitMark,
                        )

                        is MarkingPanelEntity.IntentEntity -> LegacyBtnPanelIntent(
                            modifier = Modifier.size(btnSize),
                            entity = item,
                            onClick = commitMark,
                        )
                        else -> {}
                    }
                }
            }

            // This condition differs from the side layout: markingType 0 gets the column in any
            // orientation.
            if (
                (internalState.markingType == 2 && !internalState.isAutoCommit) ||
                (internalState.markingType == 0)) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(60.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Both buttons use weight(1F). With the switch present, each takes half the
                    // strip height; without it, the commit button fills the whole height.
                    if (internalState.markingType == 0) {
                        Row(
                            modifier = Modifier.fillMaxWidth().weight(1F).background(bgBtn)
                                .clickable {
                                    vm.dispatchMark(MarkIntent.ClickAnnotationSwitch)
                                },
                            horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                modifier = Modifier.size(9.dp),
                                painter = painterResource(id = R.drawable.ic_mark_switch),
                                contentDescription = null,
                            )

                            Text(
                                text = "切换",
                                fontSize = 12.sp,
                                color = fontTitleColor,
                            )
                        }
                    }
                    Box (
                        modifier = Modifier.fillMaxWidth().weight(1F).background(themeBlue)
                            .clickable { onCommit() },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            modifier = Modifier.align(Alignment.Center),
                            text = "提交",
                            color = Color.White,
                            fontSize = 14.sp,
                        )
                    }
                }
            }
        }

        // A 0.5dp divider across the top edge, drawn over the strip because Box stacks its
        // children.
        Spacer(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .height(0.5.dp)
                .background(colorLineDark)
        )
    }
}

/**
 * Draws one score button as a rounded tile. Selection switches the background and text colors, and
 * for markingType 0 the label gets a sign from isAnnotationPlus.
 */
@Composable
private fun LegacyBtnPanelScore(
    modifier: Modifier = Modifier,
    entity: MarkingPanelEntity.ScoreEntity,
    onClick: (MarkingPanelEntity.ScoreEntity) -> Unit,
) {
    val vm = viewModel<MarkVM>(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val internalState by vm.internalState.collectAsState()
    val loadingState by vm.loadingState.collectAsState()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Clicks are disabled while a score is being marked or committed, so a score cannot be
        // sent twice during a request.
        val enable = !loadingState.isMarkingScore && !loadingState.isCommittingScore
        // The same rounded shape is used for the background and the clip. Clipping before
        // clickable keeps the press ripple inside the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (entity.isSelected) {
                        bgBlue
                    } else {
                        bgBtn
                    },
                    shape = RoundedCornerShape(4.dp),
                )
                .clip(RoundedCornerShape(4.dp))
                .clickable(
                    enabled = enable,
                    onClick = { onClick(entity) },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = if (internalState.markingType == 0) {
                    // For example, a label of 2 shows as "+2" when isAnnotationPlus is true and
                    // "-2" otherwise. Other marking types show the bare label.
                    if (internalState.isAnnotationPlus) {
                        "+" + entity.label
                    } else {
                        "-" + entity.label
                    }
                } else {
                    entity.label
                },
                color = if (entity.isSelected) {
                    textBlue
                } else {
                    textBlack
                },
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Draws one intent button. Intents 3 and 4 get fixed colors and an icon beside the label, and
 * other intents show a label colored by selection.
 */
@Composable
private fun LegacyBtnPanelIntent(
    modifier: Modifier = Modifier,
    entity: MarkingPanelEntity.IntentEntity,
    onClick: (MarkingPanelEntity.IntentEntity) -> Unit,
) {
    val vm = viewModel<MarkVM>(viewModelStoreOwner = LocalContext.current as ComponentActivity)
    val loadingState by vm.loadingState.collectAsState()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // This uses the same loading gate as score buttons, so full/zero cannot be clicked
        // mid-request even apart from the check in onItemClick.
        val enable = !loadingState.isMarkingScore && !loadingState.isCommittingScore
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (entity.isSelected || entity.intent == 3) {
                        bgBlue
                    } else if (entity.intent == 4) {
                        bgRed
                    } else {
                        bgBtn
                    },
                    shape = RoundedCornerShape(4.dp),
                )
                .clip(RoundedCornerShape(4.dp))
                .clickable(
                    enabled = enable,
                    onClick = { onClick(entity) },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Intents 3 and 4 show an icon beside the label, and their text stays black whatever
            // the selection.
            if (entity.intent == 3 || entity.intent == 4) {
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // tint = Color.Unspecified draws the drawable in its own colors instead of
                    // tinting it with the content color.
                    Icon(
                        modifier = Modifier.size(9.dp),
                        painter = painterResource(
                            id = if (entity.intent == 3) {
                                R.drawable.ic_mark_full
                            } else {
                                R.drawable.ic_mark_zero
                            }
                        ),
                        tint = Color.Unspecified,
                        contentDescription = null,
                    )

                    Text(
                        text = entity.label,
                        fontSize = 12.sp,
                        color = textBlack,
                    )
                }
            } else {
                // Other intents show only the label, colored blue when selected, as score buttons
                // are.
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = entity.label,
                    color = if (entity.isSelected) {
                        textBlue
                    } else {
                        textBlack
                    },
                    fontSize = 12.sp,
                )
            }
        }
    }
}

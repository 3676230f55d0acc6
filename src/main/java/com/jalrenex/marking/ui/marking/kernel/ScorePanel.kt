/*
 * Shows the marking score panel, either as a vertical list on the right edge or as a wrapping grid
 * along the bottom, depending on the panelPosition in MarkingVM's state. Each composable gets
 * MarkingVM from the same owner, so they all read one state flow and recompose together when it
 * emits. The panel size picks the button dimensions, and the marking type picks which list of
 * PanelEntity items is shown. Score items become ScoreButton boxes and Intent items become empty
 * Spacers. The bottom layout also adds a submit column whose height matches two button rows.
 */
package com.jalrenex.marking.ui.marking.kernel

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.util.extension.toGridList
import com.jalrenex.marking.R
import com.jalrenex.marking.emuns.marking.MarkingType
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.emuns.marking.PanelSize
import com.jalrenex.marking.emuns.marking.PanelStyle
import com.jalrenex.marking.entity.marking.PanelEntity
import com.jalrenex.marking.vm.MarkingVM

/**
 * A 0.5 dp divider is drawn on the edge that faces the rest of the screen: a full-height line on
 * the start edge for RIGHT, and a full-width line on the top edge otherwise. Any position other
 * than RIGHT gets the bottom layout.
 */
@Composable
fun ScorePanel(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    // Scoping viewModel to the passed owner means this call and the calls in PanelRight and
    // PanelBottom all resolve the same MarkingVM instance.
    val vm = viewModel<MarkingVM>(owner)
    val state by vm.internalState.collectAsState()
    Box(modifier = modifier) {
        if (state.panelPosition == PanelPosition.RIGHT) {
            Spacer(
                Modifier
                    .align(Alignment.CenterStart)
                    .fillMaxHeight()
                    .width(0.5.dp)
                    .background(colorLine)
            )
            PanelRight(owner = owner)
        } else {
            Spacer(
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(colorLine)
            )
            PanelBottom(owner = owner)
        }
    }
}

@Composable
private fun PanelRight(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val vm = viewModel<MarkingVM>(owner)
    val state by vm.internalState.collectAsState()
    // Each size step adds 17 dp of width and 9 dp of height. For example, SMALL is 52x28 and
    // MEDIUM is 69x37. The same table is repeated in PanelBottom, so both must be changed
    // together.
    val panelSize = when (state.panelSize) {
        PanelSize.SMALL -> DpSize(52.dp, 28.dp)
        PanelSize.MEDIUM -> DpSize(69.dp, 37.dp)
        PanelSize.LARGE -> DpSize(86.dp, 46.dp)
    }
    // This `when` is exhaustive over MarkingType, so a new type needs a branch here and in
    // PanelBottom.
    val scoreList = when (state.markingType) {
        MarkingType.ONE_KEY -> vm.oneKeyPanelList
        MarkingType.ANNOTATION -> vm.annotationPanelList
    }

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The two-column grid is used only when all three conditions hold: landscape, ONE_KEY and
        // DOUBLE style. Every other combination falls through to one button per row.
        if (isLandscape && state.markingType == MarkingType.ONE_KEY && state.panelStyle == PanelStyle.DOUBLE) {
            // Two buttons per row
            items(scoreList.toGridList(2)) { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only Score entries are drawn inside a grid row, so an Intent entry leaves no
                    // placeholder here. The single-column branch below emits a Spacer for it
                    // instead.
                    row.forEach { entity ->
                        if (entity is PanelEntity.Score) {
                            ScoreButton(
                                modifier = Modifier.size(panelSize),
                                entity,
                                onClick = {}
                            )
                        }
                    }
                }
            }
        } else {
            items(scoreList) { entity ->
                when (entity) {
                    is PanelEntity.Intent -> {
                        // This Spacer has no size, but it is still a LazyColumn item, so spacedBy
                        // adds an 8 dp gap next to it.
                        Spacer(Modifier)
                    }

                    is PanelEntity.Score -> {
                        ScoreButton(
                            modifier = Modifier.size(panelSize),
                            entity,
                            onClick = {}
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PanelBottom(modifier: Modifier = Modifier, owner: ViewModelStoreOwner) {
    val orientation = LocalConfiguration.current.orientation

    val vm = viewModel<MarkingVM>(owner)
    val state by vm.internalState.collectAsState()
    val panelSize = when (state.panelSize) {
        PanelSize.SMALL -> DpSize(52.dp, 28.dp)
        PanelSize.MEDIUM -> DpSize(69.dp, 37.dp)
        PanelSize.LARGE -> DpSize(86.dp, 46.dp)
    }
    val scoreList = when (state.markingType) {
        MarkingType.ONE_KEY -> vm.oneKeyPanelList
        MarkingType.ANNOTATION -> vm.annotationPanelList
    }

    // The panel is two button heights plus 4 dp for each button's top padding. For MEDIUM that is
    // 37 * 2 + 8 = 82 dp. The same value sizes the submit column, so both sides line up.
    val height = panelSize.height * 2 + 4.dp * 2
    val scrollState = rememberScrollState()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the FlowRow whatever width is left after the submit column on the right
        // is measured. The bottom padding sits inside the fixed height, and rows that do not fit
        // are reached through scrollState.
        FlowRow(
            modifier = Modifier
                .weight(1f)
                .height(height)
                .padding(start = 4.dp, end = 4.dp, bottom = 4.dp)
                .verticalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            scoreList.forEach {
                when (it) {
                    is PanelEntity.Intent -> {
                        Spacer(Modifier)
                    }

                    is PanelEntity.Score -> {
                        // FlowRow here only sets horizontal spacing, so the per-button top padding
                        // is what separates wrapped rows vertically.
                        ScoreButton(
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(panelSize),
                            it,
                            onClick = {}
                        )
                    }
                }
            }
        }
        // ONE_KEY without auto-commit shows a single full-height submit box. ANNOTATION shows a
        // switch row above a submit box. ONE_KEY with auto-commit reaches the else branch but
        // fails the inner check, so no column is drawn and the FlowRow takes the full width.
        if (state.markingType == MarkingType.ONE_KEY && !state.isAutoCommit) {
            Box(
                modifier = Modifier
                    .height(height)
                    .background(fontColorSelected)
            ) {
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 8.dp),
                    text = "提交",
                    color = Color.White,
                    fontSize = 13.sp
                )
            }
        } else {
            if (state.markingType == MarkingType.ANNOTATION) {
                // The column is a fixed 60 dp wide. Its two weighted children split the height
                // equally, so for MEDIUM each half is 41 dp.
                Column(
                    modifier = Modifier.size(60.dp, height),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(
                            4.dp,
                            Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Color.Unspecified as the tint keeps the drawable's own colours instead
                        // of recolouring it.
                        Icon(
                            modifier = Modifier.size(12.dp),
                            painter = painterResource(R.drawable.ic_mark_switch),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                        Text(
                            text = "切换",
                            color = fontColorTitle,
                            fontSize = 13.sp
                        )
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .background(fontColorSelected)
                    ) {
                        Text(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(horizontal = 8.dp),
                            text = "提交",
                            color = Color.White,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * The clip is applied before clickable, so the ripple stays inside the 4 dp rounded corners. The
 * callback receives the same Score entity that supplies the label, so the caller can tell which
 * button was tapped.
 */
@Composable
fun ScoreButton(
    modifier: Modifier = Modifier,
    score: PanelEntity.Score,
    onClick: (PanelEntity.Score) -> Unit
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .clickable {
                onClick(score)
            }
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = score.label,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun IntentButton(modifier: Modifier = Modifier) {
}

/*
 * Draws the scoring panel of the marking screen from the state of an activity-scoped MarkingVM.
 * ScorePanel picks a right-side column or a bottom strip from panelPosition, draws a 0.5dp divider
 * on the edge facing the content, and delegates to that layout. Both layouts read panelSize to
 * pick one of three button sizes and markingType to pick which vm list to show. Each composable
 * fetches MarkingVM through viewModel with the hosting ComposeActivity as owner, so all of them
 * observe one internalState flow and recompose together. ScoreButton renders a single score
 * entity, with colors switched on its isSelected flag.
 */
package com.jalrenex.marking.ui.kernel

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.util.extension.toGridList
import com.jalrenex.marking.R
import com.jalrenex.marking.emuns.MarkingType
import com.jalrenex.marking.emuns.PanelPosition
import com.jalrenex.marking.emuns.PanelSize
import com.jalrenex.marking.emuns.PanelStyle
import com.jalrenex.marking.entity.PanelEntity
import com.jalrenex.marking.vm.MarkingVM

@Composable
fun ScorePanel(modifier: Modifier = Modifier){
    // The cast requires hosting in a ComposeActivity; using the activity as owner gives the same
    // MarkingVM instance that PanelRight and PanelBottom obtain.
    val vm: MarkingVM = viewModel(LocalContext.current as ComposeActivity)
    // collectAsState re-reads internalState on every emission, so changing panelPosition swaps the
    // layout in place.
    val state by vm.internalState.collectAsState()
    Box (modifier = modifier, ) {
        // Any position other than RIGHT falls through to the bottom layout.
        if (state.panelPosition == PanelPosition.RIGHT) {
            // 左边分割竖线
            Spacer(
                modifier = Modifier.align(Alignment.CenterStart)
                    .fillMaxHeight().width(0.5.dp)
                    .background(ColorLine)
            )
            PanelRight()
        }else {
            // A 0.5dp line along the top edge separates the bottom strip from the content above
            // it.
            Spacer(
                modifier = Modifier.align(Alignment.TopCenter)
                    .fillMaxWidth().height(0.5.dp)
                    .background(ColorLine)
            )
            PanelBottom()
        }
    }
}

@Composable
private fun PanelRight(modifier: Modifier = Modifier) {
    // Orientation is used only to allow the two-column grid below.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm: MarkingVM = viewModel(LocalContext.current as ComposeActivity)
    val state by vm.internalState.collectAsState()
    // The three sizes step by 17dp in width and 9dp in height and keep roughly the same
    // proportions; MEDIUM, for example, is 69 by 37 dp.
    val buttonSize = when(state.panelSize){
        PanelSize.SMALL -> DpSize(52.dp, 28.dp)
        PanelSize.MEDIUM -> DpSize(69.dp, 37.dp)
        PanelSize.LARGE -> DpSize(86.dp, 46.dp)
    }
    // The when is an expression and must cover every MarkingType, so a new type needs a branch
    // here and in PanelBottom.
    val panelList = when(state.markingType){
        MarkingType.ONE_KEY -> vm.oneKeyPanelList
        MarkingType.ANNOTATION -> vm.annotationPanelList
    }
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(4.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The grid is used only when all three hold: landscape, ONE_KEY and DOUBLE style.
        // Otherwise each entity gets its own row, even with DOUBLE set.
        if(isLandscape && state.markingType == MarkingType.ONE_KEY && state.panelStyle == PanelStyle.DOUBLE){
            // panelList is grouped by toGridList(2), and each resulting element goes to
            // GridRowItem with the shared button size.
            items(panelList.toGridList(2)){
                pair ->
                GridRowItem(pair, buttonSize)
            }
        }else{
            // The single-column case gives one PanelItem per entity, in list order.
            items(panelList){
                PanelItem(it, buttonSize)
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PanelBottom(modifier: Modifier = Modifier) {
    val configuration = LocalConfiguration.current
    val orientation = configuration.orientation
    val vm: MarkingVM = viewModel(LocalContext.current as ComposeActivity)
    val state by vm.internalState.collectAsState()
    val buttonSize = when(state.panelSize){
        PanelSize.SMALL -> DpSize(52.dp, 28.dp)
        PanelSize.MEDIUM -> DpSize(69.dp, 37.dp)
        PanelSize.LARGE -> DpSize(86.dp, 46.dp)
    }
    val panelList = when(state.markingType){
        MarkingType.ONE_KEY -> vm.oneKeyPanelList
        MarkingType.ANNOTATION -> vm.annotationPanelList
    }
    // The band height is fixed from the button size, e.g. 37*2 + 4*2 = 82dp for MEDIUM, 64dp for
    // SMALL and 100dp for LARGE. The action area reuses it so both sides line up.
    val rowHeight = buttonSize.height * 2 + 4.dp * 2
    // The scroll state is remembered, so the scroll position survives recomposition when the state
    // flow emits.
    val scrollState = rememberScrollState()
    Row (
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the flow all the width left after the action area. With the fixed
        // height and verticalScroll, extra rows scroll instead of growing the strip.
        FlowRow(
            modifier = Modifier.weight(1f).height(rowHeight)
                .padding(top = 0.dp, start = 4.dp, end = 4.dp, bottom = 4.dp)
                .verticalScroll(scrollState)
            ,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Entities are laid out in list order and wrap to a new line when the width runs out.
            panelList.forEach { entity ->
                when(entity){
                    is PanelEntity.IntentEntity -> {
                        Spacer(modifier = Modifier)
                    }
                    is PanelEntity.ScoreEntity -> {
                        // Padding comes before size, so each button occupies buttonSize.height
                        // plus 4dp vertically. That is the per-row 4dp counted in rowHeight.
                        ScoreButton(
                            modifier = Modifier.padding(top = 4.dp).size(buttonSize),
                            entity = entity,
                            onClick = {
                            }
                        )
                    }
                }
            }
        }
        // ONE_KEY shows a full-height submit block only when auto-commit is off. ANNOTATION always
        // gets switch plus submit. ONE_KEY with auto-commit shows no action area, so the flow
        // takes the full width.
        if(state.markingType == MarkingType.ONE_KEY && !state.isAutoCommit){
            // 提交按钮
            Box (
                modifier = Modifier.height(rowHeight).background(FontColorSelected)
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center).padding(horizontal = 8.dp, vertical = 0.dp),
                    text = "提交",
                    color = Color.White,
                    fontSize = 13.sp)
            }
        }else if(state.markingType == MarkingType.ANNOTATION){
            // The column is fixed at 60dp wide, and its two weighted children split rowHeight
            // equally, 41dp each at MEDIUM.
            Column (
                modifier = Modifier.size(60.dp, rowHeight)
            ) {
                // 切换按钮
                Row (
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // An unspecified tint keeps the drawable's own colors.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_mark_switch),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = "切换",
                        color = FontColorTitle,
                        fontSize = 13.sp
                    )
                }
                // 提交按钮
                Box (
                    modifier = Modifier.weight(1f).fillMaxWidth().background(FontColorSelected),
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.Center).padding(horizontal = 8.dp, vertical = 0.dp),
                        text = "提交",
                        color = Color.White,
                        fontSize = 13.sp)
                }
            }
        }
    }
}

/**
 * Draws one score entity as a box with 4dp rounded corners. The background and text colors both
 * follow entity.isSelected, and a click passes the same entity back to onClick, so the caller
 * decides what selection means.
 */
@Composable
fun ScoreButton(modifier: Modifier = Modifier, entity: PanelEntity.ScoreEntity, onClick: (PanelEntity.ScoreEntity)->Unit) {
    // The clip comes before clickable, so the press ripple stays inside the rounded corners that
    // the background already draws.
    Box (
        modifier = modifier
            .background(
                color = if(entity.isSelected) BgColorSelected else BgBtn,
                shape = RoundedCornerShape(4.dp)
            )
            .clip(RoundedCornerShape(4.dp))
            .clickable{ onClick(entity) },
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = entity.label,
            color = if(entity.isSelected) FontColorSelected else FontColorTitle,
            fontSize = 12.sp
        )
    }
}

@Composable
private fun IntentButton(modifier: Modifier = Modifier) {
}

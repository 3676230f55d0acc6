/*
 * Shows a dimmed overlay with a sliding bottom panel for picking mark tags, drawn from the
 * activity-scoped MarkVM's legacyTagState. Every user action (tapping a tag, tapping outside the
 * panel, cancel, confirm, back) is sent as a MarkIntent through dispatchMark, and the panel only
 * redraws once the view model publishes new state, so selection and visibility are never toggled
 * locally. In portrait the panel is 438 dp tall under a tappable gap; in landscape it fills the
 * whole height. Confirm is ignored while loadingState reports a tag mark in progress.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.ui.marking.BgBlue as bgBlue
import com.selrito.jzjx.commonlib.ui.marking.BgBtn as bgBtn
import com.selrito.jzjx.commonlib.ui.marking.DividerGray as dividerGray
import com.selrito.jzjx.commonlib.ui.marking.TextBlack as textBlack
import com.selrito.jzjx.commonlib.ui.marking.TextBlue as textBlue
import com.selrito.jzjx.commonlib.ui.marking.TextGray as textGray
import com.selrito.jzjx.commonlib.ui.marking.ThemeBlue as themeBlue
import com.selrito.jzjx.commonlib.vm.mark.MarkVM

/**
 * 旧版标记选择面板
 */
@Composable
internal fun LegacyMarkTagDialog() {
    // The cast requires the composition's context to be a ComponentActivity; any other context
    // throws here, and the activity is then used as the view model owner.
    val activity = LocalContext.current as ComponentActivity
    // Scoping MarkVM to the activity rather than the nearest owner means this panel, LegacyTagItem
    // and any other activity-scoped caller share one instance and one legacyTagState.
    val viewModel = viewModel<MarkVM>(activity)
    val tagState by viewModel.legacyTagState.collectAsState()
    // Remembered at this level rather than inside AnimatedVisibility, so the scroll position
    // survives hiding and reshowing the panel while this composable stays in composition.
    val scrollState = rememberScrollState()

    // The scrim fades between fully clear when hidden and 60% black when shown; the full-size
    // Column stays composed in both cases and simply turns transparent.
    val bgAlpha by animateFloatAsState(
        targetValue = if (tagState.isShow) 0.6f else 0f,
        label = "bgAlpha",
    )

    // Checked on each recomposition, so a rotation switches between the weighted and fixed-height
    // layouts below.
    val landscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val loadingState by viewModel.loadingState.collectAsState()

    Column(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(bgAlpha))
    ) {
        // Only portrait gets the gap above the panel; in landscape the panel's own weight takes
        // that space.
        if (!landscape) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .then(
                        if (tagState.isShow) {
                            // The tap detector is attached only while the panel is shown, so a
                            // hidden panel's gap does not react to touches.
                            Modifier.pointerInput(Unit) {
                                // onPress fires as soon as the finger goes down, before any
                                // release, and closes the panel.
                                detectTapGestures(onPress = {
                                    viewModel.dispatchMark(MarkIntent.ShowTagPanel(false))
                                })
                            }
                        } else {
                            Modifier
                        }
                    )
            )
        }
        AnimatedVisibility(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (landscape) {
                        Modifier.weight(1f)
                    } else {
                        // In portrait the panel has a fixed height and the Spacer's weight absorbs
                        // the rest of the screen; in landscape weight(1f) makes the panel fill the
                        // whole height.
                        Modifier.height(438.dp)
                    }
                ),
            visible = tagState.isShow,
            enter = slideInVertically(initialOffsetY = { it / 2 }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .background(
                        Color.White,
                        if (landscape) {
                            RectangleShape
                        } else {
                            // Only the top corners are rounded in portrait because the panel sits
                            // on the bottom edge.
                            RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        }
                    )
                    .padding(top = 16.dp)
            ) {
                Box(Modifier.fillMaxWidth()) {
                    Text(
                        text = "选择标记",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 16.sp, color = textBlack
                    )
                }
                // weight(1f) gives the scroll area whatever height is left after the title and the
                // button row, so long tag lists scroll instead of pushing the buttons off the
                // panel.
                Column(
                    Modifier
                        .weight(1f)
                        .verticalScroll(scrollState)
                        .padding(start = 16.dp, end = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    Text(text = "标记", fontSize = 16.sp, color = textBlack)
                    // Sign tags sit in a single non-wrapping Row at a fixed 108 by 34 dp each, so
                    // the row does not wrap when more tags arrive.
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        tagState.signTagList.forEach {
                            LegacyTagItem(Modifier.size(width = 108.dp, height = 34.dp), it)
                        }
                    }
                    // The warning heading and its tags are left out entirely when the list is
                    // empty.
                    if (tagState.warnTagList.isNotEmpty()) {
                        Text(text = "异常报警", fontSize = 16.sp, color = textBlack)
                        // Warning tags wrap onto new lines and size to their label plus 16 dp of
                        // side padding; wrapped lines are 20 dp apart.
                        FlowRow(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(20.dp)
                        ) {
                            tagState.warnTagList.forEach {
                                LegacyTagItem(
                                    Modifier.height(34.dp),
                                    it,
                                    PaddingValues(horizontal = 16.dp)
                                )
                            }
                        }
                    }
                    // Combined with the column's 20 dp spacing, this leaves 20 + 8 = 28 dp below
                    // the last section.
                    Spacer(Modifier.height(8.dp))
                }
                HorizontalDivider(color = dividerGray)
                Row(
                    Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .height(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(bgBtn, CircleShape)
                            .clickIntervalNoRipple(time = 800L) {
                                // Cancel only asks the view model to hide the panel.
                                viewModel.dispatchMark(MarkIntent.ShowTagPanel(false))
                            }
                    ) {
                        Text(
                            "取消", fontSize = 16.sp, color = textGray,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(themeBlue, CircleShape)
                            .clickIntervalNoRipple(time = 800L) {
                                // Reads the loadingState collected above, so while a tag mark is
                                // running a second ConfirmTag is not sent.
                                if (!loadingState.isMarkingTag) {
                                    viewModel.dispatchMark(MarkIntent.ConfirmTag)
                                }
                            }
                    ) {
                        Text(
                            "确定",
                            fontSize = 16.sp,
                            color = Color.White,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                }
            }
        }
    }
    // Back is intercepted only while the panel is shown; when hidden, the press goes to whichever
    // handler is next.
    BackHandler(tagState.isShow) {
        viewModel.dispatchMark(MarkIntent.ShowTagPanel(false))
    }
}

/**
 * Draws one tag as a pill: selected tags get the bgBlue fill, a 1 dp themeBlue border and textBlue
 * text, while unselected ones use bgBtn and textBlack. The padding comes after the background and
 * border, so the fill and outline cover the padded area. A tap sends ClickTag with the tag's warn
 * flag and typeID and changes nothing locally; the new selection shows only when the shared
 * MarkVM's legacyTagState changes and the parent recomposes. The view model is looked up the same
 * activity-scoped way as in LegacyMarkTagDialog, so both reach the same instance.
 */
@Composable
private fun LegacyTagItem(
    modifier: Modifier = Modifier,
    entity: MarkingPanelEntity.TagEntity,
    paddingValues: PaddingValues = PaddingValues(),
) {
    val activity = LocalContext.current as ComponentActivity
    val viewModel = viewModel<MarkVM>(activity)
    Box(
        modifier
            .background(if (entity.isSelected) bgBlue else bgBtn, CircleShape)
            .then(
                if (entity.isSelected) {
                    Modifier.border(1.dp, themeBlue, CircleShape)
                } else {
                    Modifier
                }
            )
            .padding(paddingValues)
            .clickIntervalNoRipple(time = 200L) { viewModel.dispatchMark(MarkIntent.ClickTag(entity.isWarn, entity.typeID)) }
    ) {
        // Text is 10 sp, small enough to fit within the 34 dp pill height used by both callers.
        Text(
            text = entity.label,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 10.sp,
            color = if (entity.isSelected) textBlue else textBlack
        )
    }
}

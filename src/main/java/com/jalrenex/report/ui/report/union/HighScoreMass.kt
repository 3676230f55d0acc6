/*
 * Renders the high-score group card of the union report and its bottom filter sheet, both driven
 * by the view model from LocalUnionViewModel. HighScoreMass collects three state flows. The kernel
 * state supplies exam identifiers for the details screen, the high-score state feeds the chart,
 * the category label and the rank caption, and the filter state feeds HighScoreRangeDialog. Every
 * user action goes back to the view model as a UnionIntent through dispatch, so neither composable
 * keeps state of its own. The dialog only reflects isShow, category and rank, and it reports
 * selections, typed text, dismiss and confirm through callbacks.
 */
package com.jalrenex.report.ui.report.union

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.filter.FilterBodyScroll
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.ui.DistActivity
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalUnionViewModel
import com.jalrenex.report.vm.tch.UnionVM

/**
 * Adds a 16 dp gap and then a dashed divider, typed as the same ColumnScope content lambda that
 * ReportCard accepts as tailContent.
 */
private val HighScoreMassTailContent: @Composable (ColumnScope.() -> Unit) = {
    Spacer(modifier = Modifier.height(16.dp))
    ReportDashDivider()
}

@Composable
fun HighScoreMass() {
    val context = LocalContext.current
    val unionViewModel = LocalUnionViewModel.current
    // collectAsState subscribes to each flow while this composable stays in composition. Reading
    // .value during composition makes this function recompose on each new value, while reads
    // inside click handlers just take the latest value at that moment.
    val mKernalState = unionViewModel.kernalState.collectAsState()
    val mHighScoreMassState = unionViewModel.highScoreMassState.collectAsState()
    val mFilterState = unionViewModel.highScoreMassFilterState.collectAsState()
    ReportCard(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        title = "高分群体",
        icon = R.drawable.ic_stu_check,
        loadingState = mHighScoreMassState.value.loadingState,
        descContent = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Only asks the view model to open the sheet; what the sheet shows comes from
                // highScoreMassFilterState, not from the state drawn on this card.
                LineText(text = "筛选") {
                    unionViewModel.dispatch(UnionIntent.ShowHighScoreMassFilter(true))
                }
                LineText(text = "详情") {
                    // These values are read when the link is tapped, so the details screen gets
                    // the latest kernel and high-score state rather than what was current when the
                    // lambda was built.
                    val kernal = mKernalState.value
                    val highScoreMass = mHighScoreMassState.value
                    // Nullable identifiers are flattened to -1 before the launch. With schoolID
                    // null, no category and rank null, those three slots are -1, -1 and -1, while
                    // examMode, isDisplayRank, statID and examID pass through unchanged.
                    DistActivity.unionHighScoreMass(
                        context,
                        kernal.examMode,
                        kernal.isDisplayRank,
                        kernal.statID,
                        kernal.schoolID ?: -1,
                        highScoreMass.category?.keyInt() ?: -1,
                        kernal.examID,
                        highScoreMass.rank ?: -1,
                    )
                }
            }
        },
    ) {
        // The intent inverts the plot's flag: onInterrupted(true) dispatches EnabledScroll(false)
        // and onInterrupted(false) dispatches EnabledScroll(true), so the enclosing scroll is off
        // while the plot has last reported true.
        PlotView(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            options = mHighScoreMassState.value.plot,
            onInterrupted = {
                unionViewModel.dispatch(UnionIntent.EnabledScroll(!it))
            }
        )
        // The category label appears only when the view model reports assign mode; otherwise the
        // plot is followed directly by the rank caption.
        if (unionViewModel.isModeAssign()) {
            NewNCEEFilterLabelText(
                modifier = Modifier.padding(horizontal = 16.dp),
                category = mHighScoreMassState.value.category,
            )
            Spacer(modifier = Modifier.height(4.dp))
        }
        // Shows the rank from the high-score state, not the rank being typed in the dialog. A rank
        // of 50 is printed as 50, and a null rank is printed as a dash.
        LabelText(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = "当前高分范围：整体位置${mHighScoreMassState.value.rank ?: "-"}位以内",
        )
    }
    val filterState = mFilterState.value
    // Composed on every pass; BottomDialog decides from filterState.isShow whether the sheet is
    // visible, and typed text goes to the filter state, not to the caption above.
    HighScoreRangeDialog(
        isShow = filterState.isShow,
        categoryFilter = filterState.categoryFilter,
        category = filterState.category,
        rank = filterState.rank,
        onSelect = {
            unionViewModel.dispatch(UnionIntent.SelectHighScoreMassCategory(it))
        },
        onInput = {
            unionViewModel.dispatch(UnionIntent.InputHighScoreMassRank(it))
        },
        onDismiss = {
            unionViewModel.dispatch(UnionIntent.ShowHighScoreMassFilter(false))
        },
        onConfirm = {
            unionViewModel.dispatch(UnionIntent.ConfirmHighScoreMassFilter)
        }
    )
}

/**
 * Stateless bottom sheet for picking a category and typing a rank limit. It draws whatever the
 * caller passes and reports each change through the callbacks, so the caller must feed the updated
 * category and rank back in before the sheet can show them. Cancel calls onDismiss, the same
 * callback handed to BottomDialog. The confirm button and any keyboard action both call onConfirm
 * without closing the sheet themselves, so the sheet hides only when isShow turns false.
 */
@Composable
private fun HighScoreRangeDialog(
    isShow: Boolean,
    categoryFilter: FilterEntityV2?,
    category: FilterItemEntityV2?,
    rank: String,
    onSelect: (FilterItemEntityV2) -> Unit,
    onInput: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The keyboard controller can be null, which is why the tap handler below calls hide with a
    // safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    BottomDialog(
        isShow = isShow,
        onDismiss = onDismiss
    ) {
        // Shadow and background use the same shape with only the top corners rounded, so the
        // shadow follows the sheet's outline. The shadow is applied first so that it sits behind
        // the white fill.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )

                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                // Tapping the sheet clears focus and hides the keyboard
                .pointerInput(Unit) {
                    // The pointerInput key is Unit, so this detector starts once and is not
                    // restarted when the sheet recomposes.
                    detectTapGestures(
                        onTap = {
                            focusManager.clearFocus()
                            keyboardController?.hide()
                        }
                    )
                }
                .navigationBarsPadding()
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "筛选",
                color = fontTitleColor,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                fontSize = 16.sp
            )
            // Both the filter and the selected item may be null here; a selection is passed
            // straight to onSelect, and the highlight changes only once the caller passes a new
            // category back.
            FilterBodyScroll(
                categoryFilter,
                category,
                onSelected = onSelect
            )
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "自定义高分范围：整体位置",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                // Shows rank exactly as the caller stores it and forwards each edit unparsed.
                // KeyboardType.Number only picks the soft keyboard, so text reaching onInput is
                // not validated here. Any IME action, such as Done, triggers onConfirm.
                CustomTextFieldV2(
                    modifier = Modifier
                        .width(100.dp)
                        .background(
                            color = whiteF7,
                            shape = CircleShape,
                        )
                        .padding(8.dp),
                    value = rank,
                    onValueChange = onInput,
                    textStyle = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    keyboardActions = KeyboardActions(onAny = {
                        onConfirm()
                    })
                )
                Text(
                    text = "位",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
            HorizontalDivider(
                thickness = 0.5.dp,
                color = colorLine
            )
            Row(
                modifier = Modifier
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both buttons take weight 1f, so they split the row width equally after the 16 dp
                // gap between them.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            color = whiteF7,
                            shape = CircleShape,
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple {
                            onDismiss()
                        },
                    text = "取消",
                    color = fontContentColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape,
                        )
                        .padding(vertical = 8.dp)
                        .clickNoRipple {
                            onConfirm()
                        },
                    text = "确定",
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
            // The padding of this spacer equals the current IME insets. While the keyboard is
            // open, the sheet grows by the keyboard height and the buttons stay above it; with the
            // keyboard closed, the spacer adds nothing.
            Spacer(modifier = Modifier.padding(WindowInsets.ime.asPaddingValues()))
        }
    }
}

/*
 * Draws a score-distribution card and its bottom filter dialog, both driven by ResearchVM.
 * ScoreDist collects three state flows: internalState for the subject, scoreDistState for the plot
 * and current bounds, and scoreDistFilterState for what the dialog shows. The composables keep no
 * state of their own. Every tap and keystroke is sent back as a ResearchIntent through
 * viewModel.dispatch, and the new values return through the same flows. ScoreDistDialog and
 * InputItem are stateless, so a typed character appears only once the view model has written it
 * into the filter state.
 */
package com.jalrenex.report.ui.report.research

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.filter.FilterBodyScroll
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.driver.report.ResearchIntent
import com.jalrenex.report.ui.LabelText
import com.jalrenex.report.ui.LineText
import com.jalrenex.report.ui.NewNCEEFilterLabelText
import com.jalrenex.report.vm.LocalResearchViewModel
import com.jalrenex.report.vm.tch.ResearchVM

/**
 * 成绩分布
 */
@Composable
fun ScoreDist(
        onLandscape: (() -> Unit)? = null,
) {
    // Orientation changes three things below: the card gets navigation-bar padding, the plot fills
    // the leftover height instead of a fixed 220dp, and the details link is hidden.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val viewModel: ResearchVM = LocalResearchViewModel.current

    // Each collectAsState subscription recomposes this function whenever its flow emits, so any of
    // the three flows can redraw both the card and the dialog.
    val state = viewModel.internalState.collectAsState()
    val engineState = viewModel.scoreDistState.collectAsState()
    val filterState = viewModel.scoreDistFilterState.collectAsState()

    // An EMPTY loading state removes the whole card, including its filter link. The dialog call
    // sits outside this branch, so its visibility depends only on filterState.isShow.
    if (engineState.value.loadingState != LoadingState.EMPTY) {
        ReportCard(
                modifier =
                        if (isLandscape)
                                Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
                        else Modifier.fillMaxWidth().background(Color.White),
                title = "成绩分布",
                icon = R.drawable.ic_rpt_medal_tch,
                loadingState = engineState.value.loadingState,
                descContent = {
                    Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Opening the dialog only sends an intent. The dialog appears once the
                        // view model sets isShow in the filter state.
                        LineText(text = "筛选") { viewModel.dispatch(ResearchIntent.ShowScoreDistFilter(true)) }
                        // The details link is shown only in portrait. In landscape the card offers
                        // only the filter link.
                        if (!isLandscape) {
                            LineText(text = "详情") {
                                // The module key is stored on the view model before onLandscape
                                // runs. When onLandscape is null, only the key is set and nothing
                                // else happens here.
                                viewModel.setLandscapeModule("research_score_dist")
                                onLandscape?.invoke()
                            }
                        }
                    }
                }
        ) {
            Column {
                // In landscape, weight(1f) makes the plot take whatever height the Column has
                // left. When the plot reports true through onInterrupted, EnabledScroll(false) is
                // dispatched, and scrolling is re-enabled when it reports false.
                PlotView(
                        modifier =
                                if (isLandscape) Modifier.fillMaxWidth().weight(1f) else Modifier.fillMaxWidth().height(220.dp),
                        options = engineState.value.plot,
                        onInterrupted = { viewModel.dispatch(ResearchIntent.EnabledScroll(!it)) }
                )

                // The source label needs both assign mode and a subject that
                // isEnumUtil.isConstSubject rejects. The same isConstSubject check hides the
                // source picker in the dialog.
                if (viewModel.isModeAssign() && !EnumUtil.isConstSubject(state.value.subjectID)) {
                    NewNCEEFilterLabelText(
                            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp),
                            source = engineState.value.source
                    )
                }

                // Each of high, low and interval falls back to "-" when null. For example, with
                // high and low set but interval null, the last part reads "-" followed by the unit
                // character.
                val builder = AnnotatedString.Builder()
                with(builder) {
                    append("当前分数段区间：")
                    append("上限" + (engineState.value.high?.scaleNumber() ?: "-") + "分，")
                    append("下限" + (engineState.value.low?.scaleNumber() ?: "-") + "分，")
                    append("间隔" + (engineState.value.interval?.scaleNumber() ?: "-") + "分")
                }
                LabelText(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        text = builder.toAnnotatedString()
                )
                Spacer(modifier = Modifier.height(16.dp))

                ReportDashDivider()
            }
        }
    }

    // The dialog is composed on every pass and BottomDialog decides from isShow whether to display
    // it. Dismiss and confirm are separate intents, and neither callback closes the dialog
    // directly.
    ScoreDistDialog(
            isShow = filterState.value.isShow,
            isConstSubject = EnumUtil.isConstSubject(state.value.subjectID),
            sourceFilter = filterState.value.sourceFilter,
            source = filterState.value.source,
            high = filterState.value.high,
            low = filterState.value.low,
            interval = filterState.value.interval,
            onSelectFilter = { viewModel.dispatch(ResearchIntent.SelectedScoreDistSource(it)) },
            onInputHigh = { viewModel.dispatch(ResearchIntent.InputHigh(it)) },
            onInputLow = { viewModel.dispatch(ResearchIntent.InputLow(it)) },
            onInputInterval = { viewModel.dispatch(ResearchIntent.InputInterval(it)) },
            onDismiss = { viewModel.dispatch(ResearchIntent.ShowScoreDistFilter(false)) },
            onConfirm = { viewModel.dispatch(ResearchIntent.ConfirmScoreDistFilter) }
    )
}

/**
 * Holds no state: the three field values and the selected source come in as parameters, and every
 * change goes out through a callback. A field that the caller never updates therefore keeps
 * showing its old text.
 */
@Composable
private fun ScoreDistDialog(
        isShow: Boolean,
        isConstSubject: Boolean,
        sourceFilter: FilterEntityV2?,
        source: FilterItemEntityV2?,
        high: String,
        low: String,
        interval: String,
        onSelectFilter: (FilterItemEntityV2?) -> Unit,
        onInputHigh: (String) -> Unit,
        onInputLow: (String) -> Unit,
        onInputInterval: (String) -> Unit,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit
) {
    // In landscape the inner Column is given a vertical scroll so the inputs stay reachable when
    // the height is short.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    BottomDialog(
            isShow = isShow,
            onDismiss = { onDismiss() }
    ) {
        // Because pointerInput is keyed on Unit, the tap detector is installed once. It keeps the
        // focusManager and keyboardController captured on the first composition.
        Column(
                modifier = Modifier
                        .fillMaxWidth()
                        .background(
                                color = Color.White,
                                shape = RoundedCornerShape(
                                        topStart = 16.dp,
                                        topEnd = 16.dp
                                )
                        )
                        // tapping outside the inputs clears focus and hides the keyboard
                        .pointerInput(Unit) {
                            detectTapGestures {
                                focusManager.clearFocus()
                                keyboardController?.hide()
                            }
                        }
                        .navigationBarsPadding()
        ) {
            Column(
                    modifier = if (isLandscape)
                        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()) else Modifier.fillMaxWidth()
            ) {
                Text(
                        modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 16.dp),
                        text = "筛选",
                        color = fontTitleColor,
                        fontSize = 16.sp
                )
                // The source picker is skipped for const subjects and also whenever sourceFilter
                // is null.
                if (!isConstSubject) {
                    sourceFilter?.let {
                        FilterBodyScroll(
                                filter = it,
                                selectedItem = source,
                                onSelected = { item -> onSelectFilter(item) }
                        )
                    }
                }

                Text(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        text = "设置分数段",
                        color = fontTitleColor,
                        fontSize = 14.sp
                )
                // With maxItemsInEachRow = 2, high and low share the first row, while interval and
                // the trailing Spacer form the second. The weighted Spacer keeps interval at half
                // width, level with the fields above, and interval's top padding separates the two
                // rows.
                FlowRow(
                        modifier = Modifier.padding(16.dp).fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(30.dp),
                        maxItemsInEachRow = 2
                ) {
                    InputItem(
                            modifier = Modifier.weight(1f),
                            title = "上限",
                            value = high,
                            onValueChanged = { onInputHigh(it) }
                    )
                    InputItem(
                            modifier = Modifier.weight(1f),
                            title = "下限",
                            value = low,
                            onValueChanged = { onInputLow(it) }
                    )
                    InputItem(
                            modifier = Modifier.weight(1f).padding(top = 16.dp),
                            title = "间隔",
                            value = interval,
                            onValueChanged = { onInputInterval(it) }
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }
            }

            HorizontalDivider(
                    thickness = 0.5f.dp,
                    color = colorLine
            )

            // Both buttons use weight(1f), so they split the row evenly.
            Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                        modifier = Modifier
                                .weight(1f)
                                .background(
                                        color = whiteF7,
                                        shape = CircleShape
                                )
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    // Cancel calls the same onDismiss that BottomDialog receives,
                                    // so cancelling and dismissing send the same intent.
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
                                        shape = CircleShape
                                )
                                .padding(vertical = 8.dp)
                                .clickNoRipple {
                                    // Confirm sends only onConfirm. Whether the dialog closes
                                    // afterwards depends on how the view model updates isShow.
                                    onConfirm()
                                },
                        text = "确定",
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                )
            }

            // The Spacer is padded by the IME insets so the buttons and fields sit above the soft
            // keyboard while it is open.
            Spacer(
                    modifier = Modifier.padding(WindowInsets.ime.asPaddingValues())
            )
        }
    }
}

/**
 * Lays out a title, a text field and a unit label in one row. The caller's modifier, usually a
 * weight, sets the row's width.
 */
@Composable
private fun InputItem(
        modifier: Modifier = Modifier,
        title: String,
        value: String,
         onValueChanged: (String) -> Unit
) {
    Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
                text = title,
                color = fontTitleColor,
                fontSize = 14.sp
        )

        // The field takes the row's leftover width. Its value and onValueChange pass straight
        // through without any filtering, so the caller decides what text is accepted.
        CustomTextFieldV2(
                modifier = Modifier
                        .weight(1f)
                        .background(
                                color = whiteF7,
                                shape = CircleShape
                        )
                        .padding(8.dp),
                value = value,
                onValueChange = onValueChanged,
                textStyle = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                )
        )

        Text(
                text = "分",
                color = fontTitleColor,
                fontSize = 14.sp
        )
    }
}

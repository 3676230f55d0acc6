/*
 * Builds a Compose screen that walks through the questions of one report. The companion `start`
 * and `startTemp` helpers put ids and a serializable bean into the launching intent. `InitCompose`
 * reads those extras and dispatches `Init` or `InitTemp` to `ReportCommentVM`, whose `uiState`
 * flow then drives every part of the layout: the question-number and score-range selectors, the
 * question detail, the knowledge points and the answer info. User input goes back to the view
 * model through action objects that wrap it, such as `SelectQuNumberAction(vm)` and
 * `ExpandQuAction(vm)`. The private composables receive only plain values and callbacks, so they
 * never touch the view model themselves.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.os.Build
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2
import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import com.jalrenex.lib.ui.radius1_5x
import com.selrito.jzjx.commonlib.R
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.util.extension.display
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity
import com.selrito.jzjx.commonlib.drive.report.ReportCommentScoreRangeEntity
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.jalrenex.lib.ui.radius0_5x
import com.google.accompanist.flowlayout.FlowRow
import com.jalrenex.lib.ui.getSpt
import com.jalrenex.lib.ui.whiteF9
import androidx.compose.animation.core.animateSizeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.themeColor
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.ui.widget.QuViewStatic
import androidx.compose.foundation.border
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import com.jalrenex.lib.ui.widget.TextView
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.selrito.jzjx.commonlib.data.entity.QuEntity
import androidx.compose.material.LinearProgressIndicator
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStatisticEntity
import android.content.Context
import android.content.Intent

/**
 * Activity that hosts the whole screen in `InitCompose`; the other composables here are pieces of
 * it, and the companion object builds the intents that launch it.
 */
class ReportCommentActivity : RemasterActivity() {

    /**
     * Reads the launch extras, sets up the view model, and lays out the title, the selectors and a
     * weighted scrolling area, with the loading dialog drawn over everything.
     */
    @Composable
    override fun InitCompose() {
        InitSystemBar()

        // The context is captured once because both the info content and the statistic click
        // handler further down need it.
        val context = LocalContext.current
        // `viewModel()` scopes the view model to this activity, so it survives recomposition and
        // configuration changes.
        val vm = viewModel<ReportCommentVM>()
        // `collectAsState` turns the flow into Compose state; every `state.value` read below makes
        // that part recompose when the view model emits.
        val state = vm.uiState.collectAsState()

        // Turns the launch extras into one view-model intent.
        LifecycleEffect {
            // Missing int extras read as -1. `startTemp` never puts "statID", so the temp path
            // always sees -1 here, and `InitTemp` does not take it anyway.
            val statID = intent.getIntExtra("statID", -1)
            val examID = intent.getIntExtra("examID", -1)
            val classNum = intent.getStringExtra("classNum")
            val subjectID = intent.getIntExtra("subjectID", -1)
            val defQuNum = intent.getStringExtra("defQuNum")
            // From API 33 (TIRAMISU) the typed overload is used; older devices fall back to the
            // untyped call, which returns a plain `Serializable?`, hence the `is` checks further
            // down.
            val beanV1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("beanV1", ReportSubjectClsScoreRateBean::class.java)
            } else {
                intent.getSerializableExtra("beanV1")
            }
            val beanV2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("beanV2", ReportTempScoreRateBeanV2::class.java)
            } else {
                intent.getSerializableExtra("beanV2")
            }
            // `beanV1` is checked first, so if both beans were present the V1 path would win. A
            // null `classNum` is passed on as an empty string in both branches.
            if (beanV1 != null && beanV1 is ReportSubjectClsScoreRateBean) {
                vm.dispatch(
                    ReportCommentIntent.Init(
                        statID,
                        examID,
                        classNum ?: "",
                        subjectID,
                        beanV1,
                        defQuNum
                    )
                )
            } else if (beanV2 != null && beanV2 is ReportTempScoreRateBeanV2) {
                // The temp bean path takes no `statID` and forwards `defQuNum` unchanged,
                // including null.
                vm.dispatch(
                    ReportCommentIntent.InitTemp(examID, classNum ?: "", subjectID, beanV2, defQuNum)
                )
            } else {
                // With neither bean present, nothing is dispatched and the screen keeps whatever
                // initial state the view model has.
                LogUtil.i("CommentWTF", "null")
            }
        }

        // The scroll state is remembered at this level, so the detail column keeps its position
        // across recompositions.
        val vScroll = rememberScrollState()

        // A Material `Surface` lays its content out in a Box, which is why the `LoadingDialog`
        // placed after the Column is drawn on top of it.
        Surface(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // `ClientUtil.isDebug()` only switches the title text; going back is handled by
                // `ReportCommentFinishAction`, which is given this activity.
                TitleBar(title = if (ClientUtil.isDebug()) "试卷讲评（旧）" else "试卷讲评", onBack = ReportCommentFinishAction(this@ReportCommentActivity))
                Divider(
                    color = colorLine,
                    thickness = 0.5.pt
                )

                // The selector block appears only when there are question numbers;
                // `QuNumberSelector` also returns early on an empty list.
                if (state.value.quNumberList.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(space2x))
                    QuNumberSelector(
                        Modifier
                            .fillMaxWidth()
                            .background(Color.White),
                        state.value.quNumberList,
                        SelectQuNumberAction(vm)
                    )
                    Spacer(modifier = Modifier.width(space2x))
                }

                Divider(
                    color = colorLine,
                    thickness = 0.5.pt
                )

                // The score-range row is always composed; with an empty list it is just a padded
                // white strip.
                ScoreRangeSelector(
                    state.value.scoreRangeList,
                    SelectScoreRangeAction(vm)
                )

                // `weight(1F)` gives this box all the height left after the title, the selectors
                // and the dividers, so the scrolling column inside has a bounded height.
                Box(
                    modifier = Modifier.weight(1F),
                    contentAlignment = Alignment.TopStart,
                ) {

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(vScroll),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(space1_5x))

                        // `LoadingState.Empty` replaces all of the detail with `EmptyView`; any
                        // other loading state shows the detail, and the dialog at the end deals
                        // with loading.
                        if (state.value.loadingState is LoadingState.Empty) {
                            EmptyView(Modifier.weight(1F))
                        } else {
                            // Expansion flags come from the view model, and toggles and
                            // thread-number taps go back to it, so `QuDetail` holds no state of
                            // its own beyond what `ExpandQu` measures.
                            QuDetail(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White),
                                quDiv = state.value.quDiv,
                                threadDiv = state.value.threadDiv,
                                quTypeName = state.value.quTypeName,
                                isQuExpand = state.value.isExpandQu,
                                isThreadExpand = state.value.isExpandThread,
                                threadQuNumberList = state.value.threadQuNumberList,
                                onChangeQuExpand = ExpandQuAction(vm),
                                onChangeThreadExpand = ExpandThreadAction(vm),
                                onClickQuNumber = SelectQuNumberInExpandedAction(vm)
                            )

                            Divider(
                                color = colorLine,
                                thickness = 0.5.pt
                            )

                            KnowledgePoints(
                                Modifier
                                    .background(Color.White)
                                    .padding(space2x),
                                classAvgRate = state.value.classAvgRate,
                                gradeAvgRate = state.value.gradeAvgRate,
                                knowledgeList = state.value.knowledgeList
                            )

                            // A blank `quDiv` picks the other layout: no info buttons or info
                            // pages, only the answer statistics.
                            if (state.value.quDiv.isNotBlank()) {
                                // The info buttons depend on `hasKnowledge`, but the crossfaded
                                // info content below is shown either way.
                                if (state.value.hasKnowledge) {
                                    InfoButtons(
                                        Modifier
                                            .fillMaxWidth()
                                            .background(Color.White)
                                            .padding(horizontal = space2x)
                                        ,
                                        infoID = state.value.commentPageID,
                                        onClickInfo = SelectInfoAction(vm)
                                    )
                                }

                                // `Crossfade` passes each page id it is showing into the lambda as
                                // `it`. While a fade runs, the outgoing page is still built with
                                // its old id rather than with the current `state.value`.
                                Crossfade(
                                    targetState = state.value.commentPageID,
                                    Modifier.wrapContentSize(),
                                    label = "info",
                                ) {
                                    // `ReportCommentInfoContent` is built from the activity,
                                    // state, view model and context, and is then invoked with the
                                    // page id to produce that page.
                                    ReportCommentInfoContent(this@ReportCommentActivity, state, vm, context)(it)
                                }
                            } else {
                                // `isQuBlank` is passed as true, so the hint line inside
                                // `InfoStatistic` is hidden here; only the answer and the bars
                                // remain.
                                InfoStatistic(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White)
                                        .padding(space2x),
                                    true,
                                    state.value.rightAnswer,
                                    statisticList = state.value.statisticList,
                                    onClick = ReportCommentStatisticClick(context, state)
                                )
                            }
                        }
                    }
                }
            }

            // The dialog receives the raw loading state and decides for itself whether to show.
            LoadingDialog(state.value.loadingState)
        }
    }

    /**
     * Two translucent tabs centred on the left and right edges. Each is rounded only on the side
     * facing the middle, and each calls its own callback.
     */
    @Composable
    private fun PagerButtons(
        modifier: Modifier = Modifier,
        onBtnPrevious: () -> Unit,
        onBtnNext: () -> Unit
    ) {
        // The outer Box only positions the tabs; each tab aligns itself with `CenterStart` or
        // `CenterEnd`.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // region 上一页
            Box(
                modifier = Modifier
                    .align(alignment = Alignment.CenterStart)
                    .size(width = 34.pt, height = 64.pt)
                    .background(
                        color = Color(0x6625262D),
                        shape = RoundedCornerShape(
                            topEnd = radius1_5x,
                            bottomEnd = radius1_5x
                        )
                    )
                    .clip(shape = RoundedCornerShape(
                            topEnd = radius1_5x,
                            bottomEnd = radius1_5x
                    ))
                    .clickable { onBtnPrevious() },
                contentAlignment = Alignment.TopStart
            ) {
                // region Icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_previous_n),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .size(16.pt),
                    tint = Color.White
                )
                // endregion
            }
            // endregion

            // region 下一页
            Box(
                modifier = Modifier
                    .align(alignment = Alignment.CenterEnd)
                    .size(width = 34.pt, height = 64.pt)
                    .background(
                        color = Color(0x6625262D),
                        shape = RoundedCornerShape(
                            topStart = radius1_5x,
                            bottomStart = radius1_5x
                        )
                    )
                    .clip(shape = RoundedCornerShape(
                        topStart = radius1_5x,
                        bottomStart = radius1_5x
                    ))
                    .clickable { onBtnNext() },
                contentAlignment = Alignment.TopStart
            ) {
                // region Icon
                Icon(
                    painter = painterResource(id = R.drawable.ic_next_n),
                    contentDescription = null,
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .size(16.pt),
                    tint = Color.White
                )
                // endregion
            }
            // endregion
        }
    }

    /**
     * Horizontal, scrollable row of question-number chips that brings the selected chip into view
     * whenever a new list arrives.
     */
    @Composable
    private fun QuNumberSelector(
        modifier: Modifier = Modifier,
        quNumberList: List<ReportCommentQuNumberEntity>,
        onClick: (ReportCommentQuNumberEntity) -> Unit,
    ) {
        // An empty list composes nothing, so no list state or effect is created.
        if (quNumberList.isEmpty()) return
        val listState = rememberLazyListState()
        // Scroll to the selected question number whenever the list changes
        LaunchedEffect(quNumberList) {
            // Only the first selected entry is used. If none is selected, the row stays where it
            // is. `scrollToItem` jumps without animation.
            for (index in quNumberList.indices) {
                if (quNumberList[index].isSelected) {
                    listState.scrollToItem(index)
                    break
                }
            }
        }
        LazyRow(
            modifier = modifier,
            state = listState,
            contentPadding = PaddingValues(space2x),
            horizontalArrangement = Arrangement.spacedBy(space1x),
        ) {
            // Keys are built from `quNumber`, so numbers must be unique within one list, because
            // `LazyRow` rejects duplicate keys. Stable keys also let chips keep their identity
            // when the list is replaced.
            items(quNumberList, key = { "QuNumber-${it.quNumber}" }) {
                QuNumberItem(item = it, onClick = onClick)
            }
        }
    }

    /**
     * A selected chip is filled with `item.color` and shows white text. An unselected chip shows
     * only a border and text in that colour.
     */
    @Composable
    private fun QuNumberItem(item: ReportCommentQuNumberEntity, onClick: (ReportCommentQuNumberEntity) -> Unit) {
        // `clip` comes before `clickable`, so the ripple is rounded; `padding` comes after, so the
        // padding is part of the touch area.
        Text(
            text = item.quNumber,
            modifier = Modifier
                .widthIn(min = 40.pt)
                .background(
                    color = if (item.isSelected) item.color else Color.Unspecified,
                    shape = RoundedCornerShape(radius0_5x)
                )
                .border(width = 1.pt, color = item.color, shape = RoundedCornerShape(radius0_5x))
                .clip(RoundedCornerShape(radius0_5x))
                .clickable(onClick = ReportCommentQuNumberItemClick(onClick, item))
                .padding(space1x),
            color = if (item.isSelected) Color.White else item.color,
            fontSize = 14.spt,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Row of score-range options, each a coloured square with its "min-max" label; a tap reports
     * the range's `rangeID`.
     */
    @Composable
    private fun ScoreRangeSelector(
        scoreRangeList: List<ReportCommentScoreRangeEntity>,
        onClick: (Int) -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(vertical = space1_5x),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            scoreRangeList.forEach {
                // Each range gets its own animated colour, tied to its position in the loop. The
                // square fades between the range colour when selected and `fontDescColor`
                // otherwise.
                val circle by animateColorAsState(
                    label = "range",
                    targetValue = if (it.isSelected) it.color else fontDescColor
                )
                Row(
                    modifier = Modifier.clickNoRipple { onClick(it.rangeID) },
                    horizontalArrangement = Arrangement.spacedBy(space0_5x),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(
                        modifier = Modifier
                            .size(12.pt)
                            .background(color = circle),
                    )
                    Text(
                        text = "${it.min.display(1)}-${it.max.display(1)}",
                        color = fontTitleColor,
                        fontSize = 12.spt,
                    )
                }
            }
        }
    }

    // Detail block: a header row with the single number badge (or the type icon) and the
    // type name, then the expandable text and, for several numbers, the number selector.
    @Composable
    private fun QuDetail(
        modifier: Modifier = Modifier,
        quDiv: String,
        threadDiv: String,
        quTypeName: String,
        threadQuNumberList: List<ReportCommentQuNumberEntity>,
        isQuExpand: Boolean = false,
        isThreadExpand: Boolean = false,
        onChangeQuExpand: (Boolean) -> Unit,
        onChangeThreadExpand: (Boolean) -> Unit,
        onClickQuNumber: (ReportCommentQuNumberEntity) -> Unit,
    ) {
        Column(modifier) {
            Row(
                Modifier.padding(space2x),
                horizontalArrangement = Arrangement.spacedBy(space0_5x),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The two checks together mean exactly one thread number: that number becomes a
                // filled badge in its colour. With zero numbers or several, the type icon is shown
                // instead.
                if (threadQuNumberList.isNotEmpty() && threadQuNumberList.size < 2) {
                    Text(
                        text = threadQuNumberList.first().quNumber,
                        modifier = Modifier
                            .widthIn(min = 40.pt)
                            .background(
                                threadQuNumberList.first().color,
                                shape = RoundedCornerShape(radius0_5x)
                            )
                            .padding(space1x),
                        color = Color.White,
                        fontSize = 14.spt,
                        textAlign = TextAlign.Center,
                    )
                } else {
                    Icon(
                        painterResource(R.drawable.rpt_qu_type),
                        tint = Color.Unspecified,
                        modifier = Modifier.size(16.pt),
                        contentDescription = null,
                    )
                }

                Text(
                    quTypeName,
                    color = fontTitleColor,
                    fontSize = 16.spt,
                    fontWeight = FontWeight.Medium,
                )
            }
            // With a blank `quDiv`, only the header row is drawn. The in-detail selector also
            // needs more than one thread number, matching the badge test above.
            if (quDiv.isNotBlank()) {
                ExpandQu(quDiv, isQuExpand) { onChangeQuExpand(it) }
                if (threadQuNumberList.size > 1) {
                    QuNumberSelector(
                        quNumberList = threadQuNumberList,
                        onClick = { onClickQuNumber(it) }
                    )
                }
            }
        }
    }

    /**
     * Knowledge point tags (only when the list is not empty), followed by a
     * box with the class average rate and the grade average rate.
     */
    @Composable
    private fun KnowledgePoints(
        modifier: Modifier = Modifier, classAvgRate: String, gradeAvgRate: String, knowledgeList: List<String>
    ) {
        Column(
            modifier = modifier, verticalArrangement = Arrangement.spacedBy(space2x), horizontalAlignment = Alignment.Start
        ) {
            if (knowledgeList.isNotEmpty()) {
                Text(
                    text = "知识点：", color = fontTitleColor, fontSize = getSpt(16)
                )
                FlowRow(
                    modifier = Modifier.fillMaxWidth(), mainAxisSpacing = space0_5x, crossAxisSpacing = space0_5x
                ) {
                    ReportCommentKnowledgePoints(knowledgeList)
                }
            }
            // The averages box is drawn even when the knowledge list is empty, showing the two
            // rate strings exactly as passed in.
            Column(
                modifier = Modifier.fillMaxWidth().background(whiteF9, RoundedCornerShape(radius0_5x)).padding(space1_5x)
            ) {
                Text(
                    text = classAvgRate, color = fontTitleColor, fontSize = getSpt(14)
                )
                Text(
                    text = gradeAvgRate, color = fontTitleColor, fontSize = getSpt(14)
                )
            }
        }
    }

    // Expandable comment block: a blurred preview, an animated height and an expand/collapse row.
    @Composable
    private fun ExpandQu(qu: String, expand: Boolean, onExpandClick: (Boolean) -> Unit) {
        // Holds the content height last reported by `QuViewStatic`, treated as dp. It starts at 0,
        // so the first frame targets a height of about `space1x`.
        val height = remember { mutableStateOf(0) }
        // The first true branch wins. Example: content of 80 targets 80 + `space1x`. Content of
        // 200 targets 238 when expanded (200 + 38 for the toggle row) and 140 when collapsed (the
        // 102 clip plus the 38 row).
        val animatedSize = animateSizeAsState(
            targetValue = Size(
                0f,
                when (true) {
                    (height.value < 102.dp.value) -> height.value.toFloat() + space1x.value
                    expand -> height.value.toFloat() + 38.dp.value
                    else -> 140.dp.value
                }
            ),
            label = "animHeight"
        )
        Column {
            // The Box height is animated, so changing `expand` or the measured height slides the
            // block instead of snapping it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(animatedSize.value.height.dp)
                    .padding(horizontal = space1x),
                contentAlignment = Alignment.TopStart
            ) {
                // A blurred full-height copy sits behind the clipped text only while collapsed.
                // `renderEffect` has effect only on API 31 and up, so older devices get a much
                // fainter copy instead.
                if (expand.not()) {
                    QuView(
                        Modifier
                            .fillMaxWidth()
                            .height(height.value.dp)
                            .graphicsLayer(
                                alpha = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 0.5f else 0.1f,
                                renderEffect = BlurEffect(10f, 10f)
                            ),
                        qu,
                    )
                }
                Column {
                    // Once content is taller than 102, the collapsed view is cut to 102 and the
                    // expanded view shows the full measured height. Shorter content always gets
                    // its own height.
                    val expandModifier = if (height.value > 102.dp.value) {
                        if (expand) {
                            Modifier
                                .fillMaxWidth()
                                .height(height.value.dp)
                        } else {
                            Modifier
                                .fillMaxWidth()
                                .height(102.dp)
                        }
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .height(height.value.dp)
                    }
                    // Stores the measured content height reported by the static view
                    QuViewStatic(expandModifier, qu) { _, contentHeight, _ ->
                        height.value = contentHeight
                    }
                    // The toggle row exists only for tall content; its 38 dp is what the animation
                    // targets add on top of 102 or the full height.
                    if (height.value > 102.dp.value) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .padding(space1x)
                                .clickNoRipple {
                                    // The current value is passed on, not its negation, so the
                                    // receiver decides the new state.
                                    onExpandClick(expand)
                                },
                            horizontalArrangement = Arrangement.spacedBy(
                                space0_5x,
                                Alignment.CenterHorizontally
                            ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = if (expand) "收起" else "展开",
                                color = themeColor,
                                fontSize = 14.spt,
                            )
                            Icon(
                                painter = painterResource(
                                    id = if (expand) R.drawable.ic_collapse else R.drawable.ic_expand
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(16.pt),
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
    }

    // Row of answer-info option buttons; the one matching infoID is shown selected.
    @Composable
    private fun InfoButtons(
        modifier: Modifier = Modifier,
        infoID: Int,
        onClickInfo: (Int) -> Unit
    ) {
        // Page ids are paired with labels in a fixed display order of 2, 4, 3. A button counts as
        // selected when its id equals `infoID`.
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(space1x)
        ) {
            arrayOf(
                2 to "答案解析",
                4 to "答题统计",
                3 to "显示同类题",
            ).forEach { pair ->
                val isSelected = pair.first == infoID
                // The buttons share the row width equally through `weight(1f)`. A selected button
                // is filled with `themeColor`; the others only get a border.
                TextView(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            color = if (isSelected) themeColor else Color.Unspecified,
                            shape = RoundedCornerShape(radius0_5x)
                        )
                        .border(
                            width = 1.pt,
                            color = themeColor,
                            shape = RoundedCornerShape(radius0_5x)
                        )
                        .clickable(
                            onClick = remember(onClickInfo, pair) {
                                { onClickInfo(pair.first) }
                            }
                        )
                        .padding(0.dp, space1x),
                    text = pair.second,
                    color = if (isSelected) Color.White else themeColor,
                    fontSize = 14.spt
                )
            }
        }
    }

    // Banner that shows a textbook name.
    @Composable
    internal fun InfoTeachBook(modifier: Modifier = Modifier, bookName: String) {
        // `FillBounds` stretches the background image to whatever size the padded text ends up, so
        // the banner always fits the book name.
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            Text(
                text = bookName,
                modifier = Modifier
                    .fillMaxWidth()
                    .paint(
                        painterResource(id = R.drawable.rpt_ebook_bg),
                        contentScale = ContentScale.FillBounds
                    )
                    .padding(space1_5x),
                color = fontTitleColor,
                fontSize = 14.spt
            )
        }
    }

    //=======【答案解析】
    @Composable
    fun InfoAnswer(modifier: Modifier = Modifier, isAnswerSimilar: Boolean, quList: List<QuEntity>, onUpdateHeight: (Int, Int) -> Unit) {
        // When `isAnswerSimilar` is true, a notice is shown first, and its wording depends on
        // whether `quList` has any items. Every question is then listed in order.
        Column(verticalArrangement = Arrangement.spacedBy(space1_5x), horizontalAlignment = Alignment.Start, modifier = modifier) {
            if (isAnswerSimilar) {
                Text(
                    text = if (quList.isEmpty()) "当前试题没有答案解析。" else "当前试题没有答案解析，已为您推荐同类题。",
                    color = accent3, fontSize = 14.spt,
                    modifier = Modifier.fillMaxWidth().background(accent3Secondary).padding(horizontal = space1x, vertical = space0_5x)
                )
            }
            quList.forEachIndexed { index, quEntity -> QuItem(Modifier, index, quEntity, onUpdateHeight) }
        }
    }

    //=======【同类题】
    @Composable
    fun InfoSimilar(modifier: Modifier = Modifier, quList: List<QuEntity>, isExpand: Boolean, onUpdateHeight: (Int, Int) -> Unit, onChangeSimilarExpand: () -> Unit) {
        // An empty list shows only a notice box. Otherwise the first question is always shown, and
        // the rest appear only when `isExpand` is true.
        if (quList.isEmpty()) Box(modifier, Alignment.TopStart) {
            Text(text = "当前未找到相关同类题！", color = accent3, fontSize = 14.spt,
                modifier = Modifier.fillMaxWidth().background(accent3Secondary).padding(horizontal = space1x, vertical = space0_5x))
        } else Column(verticalArrangement = Arrangement.spacedBy(space1_5x), horizontalAlignment = Alignment.Start, modifier = modifier) {
            list@ quList.forEachIndexed { index, quEntity ->
                if (index == 0) QuItem(Modifier, index, quEntity, onUpdateHeight)
                else if (isExpand) QuItem(Modifier, index, quEntity, onUpdateHeight)
            }
            // The link shows only while collapsed and asks the caller to expand. It shows even
            // when there is only one question.
            if (!isExpand) Text(text = "查看答案解析", color = themeColor, fontSize = 14.spt,
                modifier = Modifier.align(Alignment.End).clickable(onClick = remember(onChangeSimilarExpand) { { onChangeSimilarExpand() } }))
        }
    }

    // Draws the answer statistics: a hint line, the right answer, and one
    // clickable bar per statistic entry with its title and description.
    @Composable
    internal fun InfoStatistic(modifier: Modifier = Modifier,
                              isQuBlank: Boolean,
                              rightAnswer: String?,
                              statisticList: List<ReportCommentStatisticEntity>,
                              onClick: (String) -> Unit) {
        // The hint line appears only when `isQuBlank` is false, and the answer line only when
        // `rightAnswer` is neither null nor blank.
        Column(modifier = modifier,
               verticalArrangement = Arrangement.spacedBy(space2x),
               horizontalAlignment = Alignment.Start) {
            if (!isQuBlank) {
                Text(
                    text = "点击柱状图，可查看学生名单。",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = accent3Secondary)
                        .padding(horizontal = space1x,
                                 vertical = space0_5x),
                    color = accent3,
                    fontSize = 14.spt
                )
            }

            if (!rightAnswer.isNullOrBlank()) {
                Text(text = "答案：${rightAnswer}",
                     color = fontTitleColor,
                     fontSize = 14.spt,
                     fontWeight = FontWeight.Medium)
            }

            statisticList.forEach {
                // Each bar is a 24 dp strip whose whole area is clickable. The tap goes through
                // `StatisticClickAction` with the entry and the caller's `onClick`.
                Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .clickable(onClick = StatisticClickAction(it, onClick)),
                    contentAlignment = Alignment.TopStart) {
                    // The transparent track leaves only the filled share coloured, while the
                    // border outlines the full width. The right answer gets a different border and
                    // fill colour from the other entries.
                    LinearProgressIndicator(
                        progress = it.progress,
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                width = 0.5.pt,
                                color =
                                if (it.isRightAnswer) {
                                    Color(0xffa6dea8)
                                } else {
                                    Color(0xffb0d3f9)
                                }
                            ),
                        color =
                        if (it.isRightAnswer) {
                            Color(0xffddf7de)
                        } else {
                            Color(0xffdfefff)
                        },
                        backgroundColor = Color.Transparent,
                    )

                    // The title sits at the start of the bar and the description at its end, both
                    // drawn over the progress fill.
                    Text(text = it.title,
                         modifier = Modifier
                             .align(Alignment.CenterStart)
                             .padding(start = 8.dp),
                         color = fontTitleColor,
                         fontSize = 10.spt)

                    Text(text = it.desc,
                         modifier = Modifier
                             .align(Alignment.CenterEnd)
                             .padding(end = 8.dp),
                         color = fontTitleColor,
                         fontSize = 10.spt)
                }
            }
        }
    }

    // Screen for commenting on a report; the companion helpers start it with the report data as extras.
    // One question item: its title in a row, followed by the rendered question content.
    @Composable
    private fun QuItem(
        modifier: Modifier = Modifier,
        index: Int,
        entity: QuEntity,
        onUpdateHeight: (Int, Int) -> Unit
    ) {
        // The title row is drawn in `themeColor` above the question's `div`, which `QuView`
        // renders.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(space1x),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                TextView(
                    text = entity.title,
                    fontSize = 14.spt,
                    fontWeight = FontWeight.Medium,
                    color = themeColor
                )
            }

            QuView(quDiv = entity.div)
        }
    }

    /**
     * Both launchers build an explicit intent to this activity and use the extra keys that
     * `InitCompose` reads.
     */
    companion object {


        /**
         * Puts "beanV1" and `statID`, which selects the `Init` path. A null `defQuNum` is still
         * put as an extra, and it reads back as null.
         */
        fun start(
            context: Context?,
            statID: Int,
            examID: Int,
            examPaperID: Int,
            classNum: String,
            subjectID: Int,
            bean: ReportSubjectClsScoreRateBean,
            defQuNum: String?=null
        ) {
            val intent = Intent(context, ReportCommentActivity::class.java)
                .apply {
                    putExtra("statID", statID)
                    putExtra("examID", examID)
                    putExtra("classNum", classNum)
                    putExtra("subjectID", subjectID)
                    putExtra("beanV1", bean)
                    putExtra("defQuNum", defQuNum)
                }
            context?.startActivity(intent)
        }

        /**
         * Puts "beanV2" and no `statID`, which selects the `InitTemp` path. The bean's
         * `toString()` is logged before launching.
         */
        fun startTemp(context: Context?, examID: Int, classNum: String, subjectID: Int,
                      bean: ReportTempScoreRateBeanV2, defQuNum: String?=null) {
            LogUtil.i("CommentWTF", bean.toString())
            val intent = Intent(context, ReportCommentActivity::class.java)
                .apply {
                    putExtra("examID", examID)
                    putExtra("classNum", classNum)
                    putExtra("subjectID", subjectID)
                    putExtra("beanV2", bean)
                    putExtra("defQuNum", defQuNum)
                }
            context?.startActivity(intent)
        }
    }
}

/*
 * Renders the per-question commentary screen for one class's results. The two companion launchers
 * pack their arguments into Intent extras, and onCreate hands the activity and the view model to
 * InitFromIntentAction through LifecycleEffect. Each composable fetches the same CommentVM by
 * using the activity as the ViewModelStoreOwner, so all panels share one instance. Panels read the
 * view model's StateFlows through collectAsState and send every user action back as a
 * CommentIntent through dispatch. An invisible copy of the question is measured first, and that
 * height decides whether ExpandQuestion collapses the stem; the indicator index picks which of
 * three panels appears below.
 */
package com.jalrenex.report.ui.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.question.Question
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.toPercent
import com.jalrenex.report.R
import com.jalrenex.report.driver.CommentIntent
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.vm.CommentVM
import com.selrito.jzjx.commonlib.ui.widget.QuView

/**
 * Hosts all of its composables as member functions, so each one can reach the shared CommentVM
 * through the activity passed as the ViewModelStoreOwner.
 */
class CommentActivity : ComposeActivity() {

    companion object {

        /**
         * Launches the screen keyed by a statistic id. A null context returns before any Intent is
         * built, so nothing starts. The extras keys here must match the ones read when the screen
         * initialises.
         */
        fun startStat(
            context: Context?,
            statID: Int,
            classNum: String,
            subjectID: Int,
            defQuestionNum: String? = null
        ) {
            // The elvis return is the only null guard; after this line the context is known to be
            // non-null.
            val intent = Intent(context ?: return, CommentActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("statID", statID)
            bundle.putString("classNum", classNum)
            bundle.putInt("subjectID", subjectID)
            // defQuestionNum may be null, and a null string is stored as is under its key.
            bundle.putString("defQuestionNum", defQuestionNum)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        /**
         * Launches the screen keyed by exam id, with sheet-detail and mark-point ids. It writes
         * seven extras, against the four written by startStat, so the reader has to tell the two
         * launch paths apart by which keys are present.
         */
        fun startTemp(
            context: Context?,
            examID: Int,
            classNum: String,
            subjectID: Int,
            type: Int,
            sheetDetailID: Int,
            markInfoPointID: Int,
            defQuestionNum: String? = null
        ) {
            val intent = Intent(context, CommentActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("examID", examID)
            bundle.putString("classNum", classNum)
            bundle.putInt("subjectID", subjectID)
            bundle.putInt("type", type)
            bundle.putInt("sheetDetailID", sheetDetailID)
            bundle.putInt("markInfoPointID", markInfoPointID)
            bundle.putString("defQuestionNum", defQuestionNum)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

    }

    /**
     * Builds the whole UI in one setContent block. Only questionHeight is local Compose state;
     * everything else comes from the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Converts pixels to dp for the measured question height; for example, 900 px at
            // density 3.0 gives 300 dp, which just reaches ExpandQuestion's collapse threshold.
            val density = LocalDensity.current.density
            // Starts at 0, so until the hidden question is first laid out the stem is never
            // clamped and the expand bar stays hidden.
            var questionHeight by remember { mutableFloatStateOf(0f) }
            Log.i("QuHeightWTF", questionHeight.toString())
            // The cast requires this screen to be hosted by a ComposeActivity; the same owner is
            // used in every composable below, which is what makes them share one view model.
            val commentVM = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
            val internalState = commentVM.internalState.collectAsState()
            val questionState = commentVM.questionState.collectAsState()
            val indicatorState = commentVM.indicatorState.collectAsState()
            // Builds an InitFromIntentAction for this activity and view model and invokes it
            // inside the lambda given to LifecycleEffect.
            LifecycleEffect({ InitFromIntentAction(this@CommentActivity, commentVM)() })
            InitSystemBar()
            JZJXTheme {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(whiteF9)
                ) {
                    // Tapping a question-number chip becomes a ClickQuestionNum intent; the
                    // selection shown comes back through internalState rather than being kept
                    // locally.
                    QuestionNumGroup(
                        modifier = Modifier.fillMaxWidth(),
                        questionNumList = commentVM.questionNumList,
                        selectedQuestionNum = internalState.value.questionNum,
                    ) { commentVM.dispatch(CommentIntent.ClickQuestionNum(it)) }
                    // Takes no data parameter; it fetches the view model itself.
                    RangeGroup(modifier = Modifier.fillMaxWidth())
                    // Weight 1f gives this box the height left after the two rows above. It stacks
                    // the invisible measuring copy of the question under the scrolling column. The
                    // column is drawn later and has an opaque background, so the copy is covered
                    // but still measured on each layout pass.
                    Box(modifier = Modifier.weight(1f)) {
                        // 不可见地测量完整题目高度（dp），用于判断是否需要折叠
                        Question(
                            modifier = Modifier
                                .fillMaxWidth()
                                .alpha(0f)
                                .onGloballyPositioned { questionHeight = it.size.height / density },
                            questionDiv = questionState.value.questionDiv
                        )
                        // Scrolls the detail, the indicator and the chosen panel together as one
                        // block.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(whiteF9)
                                .verticalScroll(rememberScrollState())
                        ) {
                            // Receives the height in dp so ExpandQuestion can decide whether to
                            // collapse the stem.
                            Detail(questionHeight)
                            Indicator()
                            // Indexes 0, 1 and 2 map to the three panels; any other value renders
                            // no panel below the indicator.
                            when (indicatorState.value.currentIndex) {
                                0 -> AnswerStatistic()
                                1 -> AnswerAnalysis()
                                2 -> SimilarQuestion()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lays out a horizontal strip of question-number chips and keeps the selected chip scrolled
     * into view.
     */
    @Composable
    fun QuestionNumGroup(
        modifier: Modifier = Modifier,
        questionNumList: List<QuestionNumEntity>,
        selectedQuestionNum: String,
        onClick: (questionNumId: String) -> Unit
    ) {
        val listState = rememberLazyListState()
        // The effect only enters composition once the list has items. If the list fills in later,
        // the effect starts then and scrolls to whatever is already selected.
        if (questionNumList.isNotEmpty())
            // Keyed on the selected number, so each new selection restarts the scroll animation
            // and cancels any scroll still running.
            LaunchedEffect(selectedQuestionNum) {
                val index = questionNumList.indexOfFirst { it.questionNum == selectedQuestionNum }
                // indexOfFirst gives -1 when no chip matches the selection, and the guard then
                // skips scrolling rather than passing a bad index.
                if (index >= 0) listState.animateScrollToItem(index)
            }
        LazyRow(
            modifier = modifier,
            state = listState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each chip is tinted by its own rangeColor, so the strip shows which score range
            // every question falls into.
            items(questionNumList) { item ->
                QuestionNum(
                    isSelected = item.questionNum == selectedQuestionNum,
                    contentColor = item.rangeColor,
                    content = item.questionNum,
                    onClick = onClick
                )
            }
        }
    }

    /**
     * Draws one question-number chip. A selected chip is filled with the color and shows white
     * text; an unselected chip is outlined and uses the color for its text. Only unselected chips
     * get a click handler, so tapping the current question does nothing. onClick is nullable so
     * Detail can reuse the chip for display only.
     */
    @Composable
    private fun QuestionNum(
        isSelected: Boolean,
        contentColor: Color,
        content: String,
        onClick: ((content: String) -> Unit)? = null
    ) {
        val quNumBoxModifier =
            if (isSelected)
                // The selected branch has no clickable, which is why no click handler is attached
                // to the current chip.
                Modifier
                    .widthIn(min = 40.dp)
                    .background(contentColor, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            else
                Modifier
                    .widthIn(min = 40.dp)
                    .border(0.5.dp, contentColor, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .composed {
                        // 800ms 内的重复点击被忽略
                        var lastClickTime by remember { mutableLongStateOf(0L) }
                        // The last-click time is kept per chip through remember inside composed.
                        // It starts at 0, so the first tap always passes the check.
                        clickable(enabled = true, onClickLabel = null, role = null) {
                            val now = System.currentTimeMillis()
                            // For example, taps at t=1000, t=1500 and t=1800 ms: the first fires,
                            // the second is dropped because only 500 ms passed, and the third
                            // fires because 800 ms have passed since the last accepted tap.
                            if (now - lastClickTime >= 800L) {
                                lastClickTime = now
                                onClick?.invoke(content)
                            }
                        }
                    }
        Text(
            text = content,
            modifier = quNumBoxModifier,
            color = if (isSelected) Color.White else contentColor,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Shows one legend entry per score range in originRateRangeList, spread across the row. A tap
     * on an entry dispatches ClickRateRange with that range's id, using the same 800 ms throttle
     * as the chips.
     */
    @Composable
    fun RangeGroup(modifier: Modifier = Modifier) {
        val dataModel = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // The label shows min and max joined by a dash; for example, min 60 and max 80 give
            // "60-80".
            dataModel.originRateRangeList.forEach { range ->
                Row(
                    modifier = Modifier.composed {
                        // 800ms 内的重复点击被忽略
                        var lastClickTime by remember { mutableLongStateOf(0L) }
                        clickable(enabled = true, onClickLabel = null, role = null) {
                            val now = System.currentTimeMillis()
                            if (now - lastClickTime >= 800L) {
                                lastClickTime = now
                                dataModel.dispatch(CommentIntent.ClickRateRange(range.id))
                            }
                        }
                    },
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The swatch shows the range's own color only while its id is in
                    // rangeSelectList; otherwise it falls back to fontDescColor to mark the range
                    // as off.
                    Spacer(
                        Modifier
                            .size(12.dp)
                            .background(
                                if (range.id !in dataModel.rangeSelectList)
                                    fontDescColor else range.color
                            )
                    )
                    Text(
                        text = "${range.min}-${range.max}",
                        color = fontTitleColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    // 详情部分
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Detail(questionHeightDp: Float) {
        // Builds the header card: the number chip, the question type, the collapsible stem, the
        // knowledge tags and the average-score line.
        val vm = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        val questionState = vm.questionState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The chip appears only when a current question is set and there is no
                // sub-question list. The !! uses below depend on the null check made here in the
                // same read.
                if (questionState.value.currentQuestionNum != null && vm.subQuestionNumList.isEmpty()) {
                    QuestionNum(
                        isSelected = true,
                        contentColor = questionState.value.currentQuestionNum!!.rangeColor,
                        content = questionState.value.currentQuestionNum!!.questionNum
                    )
                }
                // Labels the question by isObjective: objective when true, subjective otherwise.
                Text(
                    text = if (questionState.value.isObjective) "客观题" else "主观题",
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
            }
            ExpandQuestion(questionHeightDp = questionHeightDp)
            // The heading and tags are skipped entirely when the knowledge list is empty, so no
            // empty heading is left behind.
            if (questionState.value.knowledge.isNotEmpty()) {
                Text(
                    text = "知识点：",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    questionState.value.knowledge.forEach { knowledge ->
                        Text(
                            text = knowledge,
                            modifier = Modifier
                                .background(
                                    themeColorSecondary,
                                    RoundedCornerShape(4.dp)
                                )
                                .padding(4.dp),
                            color = themeColor,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            // Puts the class and grade average/score-rate strings on two lines of one text block,
            // exactly as they arrive in the question state.
            Text(
                text = "班级均分/得分率：${questionState.value.classAvgRate}\n年级均分/得分率：${questionState.value.gradeAvgRate}",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(whiteF9, RoundedCornerShape(4.dp))
                    .padding(8.dp),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            // Adds no size of its own, but the column's spacedBy(16.dp) places a 16 dp gap before
            // it, which pads the bottom of the card.
            Spacer(modifier = Modifier)
        }
    }

    // 指示器部分
    @Composable
    fun Indicator() {
        // Draws the panel tabs from indicatorList. The position of each tab is the index sent in
        // ClickIndicator and later matched by onCreate's when.
        val dataModel = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        val indicatorState = dataModel.indicatorState.collectAsState()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            dataModel.indicatorList.forEachIndexed { index, s ->
                val selected = indicatorState.value.currentIndex == index
                // weight(1f) on every tab splits the row into equal widths whatever the label
                // lengths. Only unselected tabs get clickNoRipple, so tapping the active tab sends
                // nothing.
                Text(
                    text = s,
                    modifier = if (selected)
                        Modifier
                            .weight(1f)
                            .background(themeColor, RoundedCornerShape(4.dp))
                            .padding(vertical = 8.dp)
                    else Modifier
                        .weight(1f)
                        .border(0.5.dp, themeColor, RoundedCornerShape(4.dp))
                        .padding(vertical = 8.dp)
                        .clickNoRipple { dataModel.dispatch(CommentIntent.ClickIndicator(index)) },
                    color = if (selected) Color.White else themeColor,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Shows the question stem, clamped to 300 dp when it is tall and collapsed, and overlays a
     * toggle bar that dispatches ExpandQuestion. For example, a measured 450 dp collapsed shows
     * 300 dp with the bar; expanded, it shows the full 450 dp plus an 18 dp spacer. A measured 250
     * dp is never clamped and gets no bar.
     */
    @Composable
    private fun ExpandQuestion(questionHeightDp: Float) {
        val vm = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        val questionState = vm.questionState.collectAsState()
        Box(
            modifier = Modifier.fillMaxWidth().then(
                if (questionHeightDp >= 300f && !questionState.value.isExpand)
                    Modifier.height(300.dp)
                else
                    Modifier
            ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Question(
                    questionDiv = questionState.value.questionDiv
                )
                // The spacer leaves room below the expanded stem so the overlaid bar does not
                // cover its last line.
                if (questionState.value.isExpand) Spacer(modifier = Modifier.height(18.dp))
            }
            // The bar is shown whenever the stem is tall, in both states; it sits at the bottom of
            // the box and is drawn over the stem with 0.9 alpha white.
            if (questionHeightDp >= 300f) Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.9f))
                    .clickNoRipple { vm.dispatch(CommentIntent.ExpandQuestion) },
                verticalAlignment = Alignment.CenterVertically, // 纵向居中对齐
                horizontalArrangement = Arrangement.spacedBy(
                    8.dp,
                    Alignment.CenterHorizontally
                )
            ) {
                // tint Unspecified keeps the drawable's own colors instead of applying the content
                // tint.
                Icon(
                    painter = painterResource(
                        id = if (questionState.value.isExpand)
                            R.drawable.ic_collapse
                        else
                            R.drawable.ic_expand
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = if (questionState.value.isExpand) "收起" else "展开",
                    color = themeColor,
                    fontSize = 14.sp
                )
            }
        }
    }

    // 答案解析，同类题目和相似题目
    @Composable
    fun AnswerAnalysis() {
        // Renders the answer-analysis panel from answerAnalysisState. When isSimilar is set, the
        // content comes from a similar question and each block title is switched to its
        // similar-question form.
        val vm = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        val answerAnalysisState = vm.answerAnalysisState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp)
                .animateContentSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Counts as empty only when all five text fields are blank.
            val isEmpty =
                answerAnalysisState.value.question.isBlank() && answerAnalysisState.value.answer.isBlank() && answerAnalysisState.value.analysis.isBlank() && answerAnalysisState.value.analyse.isBlank() && answerAnalysisState.value.ability.isBlank()
            // The when takes the first match, so content that is both empty and flagged similar
            // shows only the plain no-analysis notice.
            when {
                isEmpty ->
                    Text(
                        text = "当前试题没有答案解析",
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(accent3Secondary)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = accent3,
                        fontSize = 14.sp
                    )

                answerAnalysisState.value.isSimilar -> Text(
                    text = "当前试题没有答案解析，已为您推荐同类题。",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accent3Secondary)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = accent3,
                    fontSize = 14.sp
                )
            }
            // 渲染同类题题干
            if (answerAnalysisState.value.question.isNotBlank()) {
                // When the content is from a similar question and has a stem, the stem is
                // labelled as the similar-question stem here; the answer block below renders
                // its answer.
                if (answerAnalysisState.value.isSimilar)
                    // A stem is rendered only in the similar case; for the current question itself
                    // a non-blank stem is not shown in this panel.
                    QuestionItem("【同类题】", answerAnalysisState.value.question)
            }
            // 渲染答案
            if (answerAnalysisState.value.answer.isNotBlank())
                // Each block below is drawn only when its own field is non-blank, so a partly
                // filled state shows just the blocks it has.
                QuestionItem(
                    title = if (!answerAnalysisState.value.isSimilar) "【答案】" else "【同类题答案】",
                    div = answerAnalysisState.value.answer
                )
            // 拆分每一项内容进行渲染
            if (answerAnalysisState.value.analysis.isNotBlank())
                QuestionItem(
                    title = if (answerAnalysisState.value.isSimilar) "【同类题解析】" else "【解析】",
                    div = answerAnalysisState.value.analysis
                )
            if (answerAnalysisState.value.analyse.isNotBlank())
                QuestionItem(
                    title = if (answerAnalysisState.value.isSimilar) "【同类题分析】" else "【分析】",
                    div = answerAnalysisState.value.analyse
                )
            if (answerAnalysisState.value.ability.isNotBlank())
                QuestionItem(
                    title = if (answerAnalysisState.value.isSimilar) "【同类题点评】" else "【点评】",
                    div = answerAnalysisState.value.ability
                )
        }
    }

    // 答案统计
    @Composable
    fun AnswerStatistic() {
        // Renders the answer-distribution bars. Each bar opens AnswerStudentActivity for that
        // answer option.
        val context = LocalContext.current
        // The context is taken from LocalContext above because the click lambda cannot read
        // composition locals.
        val vm = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        val internalState = vm.internalState.collectAsState()
        val questionState = vm.questionState.collectAsState()
        val answerStatisticState = vm.answerStatisticState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The hint shows only after the question content has loaded, which a non-blank
            // questionDiv stands for here.
            if (questionState.value.questionDiv.isNotBlank()) // 没完成加载不显示
                Text(
                    text = "点击柱状图，可查看学生名单",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accent3Secondary)
                        .padding(4.dp),
                    color = accent3,
                    fontSize = 12.sp
                )
            // The answer block is skipped when answerStatisticState carries no answer text.
            if (answerStatisticState.value.answer.isNotBlank()) Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "答案",
                    color = fontTitleColor,
                    fontSize = 14.sp,
                )
                Question(
                    modifier = Modifier.fillMaxWidth(),
                    questionDiv = answerStatisticState.value.answer
                )
            }
            // LinearProgressIndicator 机制是先根据 modifier 确定自身大小，然后再等比例显示进度
            answerStatisticState.value.statisticList.forEach { entity ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .composed {
                            // 800ms 内的重复点击被忽略
                            var lastClickTime by remember { mutableLongStateOf(0L) }
                            clickable(enabled = true, onClickLabel = null, role = null) {
                                val now = System.currentTimeMillis()
                                if (now - lastClickTime >= 800L) {
                                    lastClickTime = now
                                    // Passes the internal and question states as they are at tap
                                    // time, together with the tapped entry, so the student list
                                    // matches this question and this answer option.
                                    AnswerStudentActivity.start(
                                        context,
                                        internalState.value,
                                        questionState.value,
                                        entity
                                    )
                                }
                            }
                        }
                ) {
                    // Progress is the entry's proportion as a float; for example, 0.35 fills 35%
                    // of the bar's width. The right answer gets its own border and fill pair, and
                    // all other options share the second pair.
                    LinearProgressIndicator(
                        progress = entity.proportion.toFloat(),
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                0.5.dp,
                                if (entity.isRightAnswer) Color(0xFFA6DEA8) else Color(0xFFB0D3F9)
                            ),
                        color = if (entity.isRightAnswer) Color(0xFFDDF7DE) else Color(0xFFDFEFFF),
                        backgroundColor = Color.Transparent
                    )
                    // The answer text and head count sit on the left over the bar, and the
                    // percentage text sits on the right.
                    Text(
                        text = "${entity.answer}：${entity.count}人",
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 8.dp),
                        color = fontTitleColor,
                        fontSize = 10.sp
                    )
                    Text(
                        text = entity.proportion.toPercent(),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 8.dp),
                        color = fontTitleColor,
                        fontSize = 10.sp
                    )
                }
            }
        }
    }

    @Composable
    fun SimilarQuestion() {
        // Renders one similar question. Its stem shows straight away, and its answer, analysis and
        // comment blocks show only after the user asks for them.
        val dataModel = viewModel<CommentVM>(LocalContext.current as ComposeActivity)
        val similarQuestionState = dataModel.similarQuestionState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp)
                .animateContentSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Counts as empty only when all five fields are blank; the notice below then replaces
            // the whole panel body.
            val isEmpty =
                similarQuestionState.value.question.isBlank() && similarQuestionState.value.answer.isBlank() && similarQuestionState.value.analysis.isBlank() && similarQuestionState.value.analyse.isBlank() && similarQuestionState.value.ability.isBlank()
            if (isEmpty)
                Text(
                    text = "当前未找到相关同类题！",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accent3Secondary)
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = accent3,
                    fontSize = 14.sp
                )
            if (similarQuestionState.value.question.isNotBlank())
                QuestionItem("【题干】", similarQuestionState.value.question)
            // These four blocks each need both non-blank text and isExpand, so they stay hidden
            // until an ExpandSimilar intent sets the flag.
            if (similarQuestionState.value.answer.isNotBlank() && similarQuestionState.value.isExpand)
                QuestionItem("【答案】", similarQuestionState.value.answer)
            if (similarQuestionState.value.analysis.isNotBlank() && similarQuestionState.value.isExpand)
                QuestionItem("【解析】", similarQuestionState.value.analysis)
            if (similarQuestionState.value.analyse.isNotBlank() && similarQuestionState.value.isExpand)
                QuestionItem("【分析】", similarQuestionState.value.analyse)
            if (similarQuestionState.value.ability.isNotBlank() && similarQuestionState.value.isExpand)
                QuestionItem("【点评】", similarQuestionState.value.ability)
            // The reveal link is shown only while collapsed and only when there is something to
            // reveal. Because the panel animates its size, the blocks grow into view after the
            // tap.
            if (!similarQuestionState.value.isExpand && !isEmpty)
                Text(
                    text = "查看答案解析",
                    modifier = Modifier
                        .align(Alignment.End)
                        .clickNoRipple { dataModel.dispatch(CommentIntent.ExpandSimilar) },
                    color = themeColor,
                    fontSize = 14.sp
                )
        }
    }

    /**
     * Pairs a bracketed title with its content string, which is passed straight to QuView as
     * quDiv, and spaces the two 16 dp apart.
     */
    @Composable
    private fun QuestionItem(title: String, div: String) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                color = themeColor,
                fontSize = 14.sp,
            )
            QuView(
                quDiv = div
            )
        }
    }

}

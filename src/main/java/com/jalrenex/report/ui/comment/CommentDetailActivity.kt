/*
 * Shows the explanation screen for one question of an exam or homework, driven entirely by a
 * CommentDetailVM. Callers start it through startStat or startTemp, which pack extras into the
 * Intent; on ON_CREATE those extras are read back and turned into a single init intent for the
 * view model. The layout collects the view model's internalState, questionState and indicatorState
 * flows and redraws from them. User taps go back to the view model only as CommentDetailIntent
 * dispatches. The view model is also provided through LocalCommentDetailVM, so the nested
 * composables read it without taking it as a parameter.
 */
package com.jalrenex.report.ui.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.question.Question
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.getLongOrNull
import com.jalrenex.lib.util.extension.singleClick
import com.jalrenex.report.R
import com.jalrenex.report.dialog.comment.CommentNavDialog
import com.jalrenex.report.dialog.comment.CutoutHintDialog
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.vm.comment.CommentDetailVM
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

/**
 * Hosts the Compose UI for the explanation screen and is the only place where Intent extras become
 * view-model state; the composables below only render state and dispatch intents.
 */
class CommentDetailActivity : ComposeActivity() {

    /**
     * Entry points that build the Intent extras read back by initFromIntent; the keys must match
     * the getString/getIntOrNull keys used there.
     */
    companion object {

        /**
         * Opens the screen in commentMode 1, which initFromIntent maps to
         * CommentDetailIntent.Init; isUnion and subjectName are read only in that branch.
         */
        fun startStat(
            context: Context?,
            mode: Int,
            statID: Int,
            examID: Int,
            schoolID: Int?,
            classType: Int?,
            classNum: String,
            subjectID: Int,
            subjectName: String,
            defQuestionNum: String? = null,
            isUnion: Boolean,
        ) {
            // Every key written here is read back by initFromIntent, which falls back to -1, null
            // or false for any key that is absent.
            val bundle = Bundle().apply {
                // Fixed at 1, so the mode-1 branch of initFromIntent is chosen no matter what the
                // caller passes.
                putInt("commentMode", 1)
                putInt("mode", mode)
                putInt("examID", examID)
                putInt("statID", statID)
                // Nullable IDs are written only when present, so the key is missing and
                // initFromIntent reads it back as null instead of a default int.
                if (schoolID != null) {
                    putInt("schoolID", schoolID)
                }
                if (classType != null) {
                    putInt("classType", classType)
                }
                putString("classNum", classNum)
                putInt("subjectID", subjectID)
                putString("subjectName", subjectName)
                // A null default is stored as a null string extra, and getString returns null for
                // it just as for a missing key.
                putString("defQuestionNum", defQuestionNum)
                putBoolean("isUnion", isUnion)
            }
            // With a null context the method returns here, before building the Intent, and starts
            // nothing.
            val intent = Intent(context ?: return, CommentDetailActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        /**
         * Opens the screen in commentMode 2, which initFromIntent maps to
         * CommentDetailIntent.InitTemp with type, sheetDetailID and markInfoPointID; statID and
         * isUnion are not written, so they are read back as -1 and false.
         */
        fun startTemp(
            context: Context?,
            mode: Int,
            schoolID: Int?,
            examID: Int,
            classType: Int?,
            classNum: String,
            subjectID: Int,
            type: Int,
            sheetDetailID: Long,
            markInfoPointID: Int,
            defQuestionNum: String? = null,
        ) {
            val bundle = Bundle().apply {
                // Selects the InitTemp branch in initFromIntent.
                putInt("commentMode", 2)
                putInt("mode", mode)
                if (schoolID != null) {
                    putInt("schoolID", schoolID)
                }
                putInt("examID", examID)
                if (classType != null) {
                    putInt("classType", classType)
                }
                putString("classNum", classNum)
                putInt("subjectID", subjectID)
                putInt("type", type)
                // Stored as a long, so initFromIntent reads it back with getLongOrNull and uses
                // -1L when it is missing.
                putLong("sheetDetailID", sheetDetailID)
                putInt("markInfoPointID", markInfoPointID)
                putString("defQuestionNum", defQuestionNum)
            }
            val intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    /**
     * The whole UI comes from ScreenContent; initialisation happens inside it through a lifecycle
     * effect, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ScreenContent() }
    }

    /**
     * Root composable: it collects the three state flows, runs intent parsing once on ON_CREATE,
     * measures the question-number bar for the hint dialog and switches between the content area
     * and EmptyView depending on the loading state.
     */
    @Composable
    private fun ScreenContent() {
        val density = LocalDensity.current
        val vm =
            viewModel<CommentDetailVM>()

        // Any new emission from these flows recomposes ScreenContent, so the title, the selected
        // number and the shown tab all follow view-model state.
        val internalState by vm.internalState.collectAsState()
        val questionState by vm.questionState.collectAsState()
        val indicatorState by vm.indicatorState.collectAsState()

        // Parsing the extras and dispatching the init intent happens from this lifecycle callback
        // rather than during composition, so recompositions do not dispatch it again.
        LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
            initFromIntent(vm)
        }

        //状态栏相关
        InitSystemBar()
        //题号导航条数据有效值区域
        var safeRect by remember {
            // Window position and size of the question-number bar, filled in by
            // onGloballyPositioned and passed to CutoutHintDialog; both start at zero until the
            // first layout pass.
            mutableStateOf(Offset.Zero)
        }
        var safeSize by remember {
            mutableStateOf(Size.Zero)
        }

        // Provides vm through LocalCommentDetailVM, which RangeGroup, QuestionDetail, Indicator
        // and ExpandQuestion read instead of taking a parameter.
        JZJXViewModelScaffold(LocalCommentDetailVM provides vm) {
            Column(modifier = Modifier.fillMaxSize()) {
                // 标题栏
                TitleBar(
                    title = if (internalState.commentMode >= 3) "作业讲评" else "试卷讲评",
                    onBack = { finish() }
                ) {
                    TitleNav(vm = vm)
                }
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)

                // 题号导航
                QuestionNumGroup(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(vertical = 16.dp)
                        .onGloballyPositioned { coordinates ->
                            // 设置安全区域的位置和大小
                            val globalPosition = coordinates.positionInWindow()
                            // onGloballyPositioned comes after padding(vertical = 16.dp) in the
                            // chain, so the coordinates cover only the inner row; this 16dp in
                            // pixels adds the padded band back.
                            val extra = with(density) { 16.dp.toPx() }
                            // Moves the top edge up by one padding height; for example, with a
                            // density of 3 and a row at y = 200px, extra is 48px and the rect
                            // starts at y = 152px.
                            safeRect = Offset(globalPosition.x, globalPosition.y - extra)
                            // The height grows by the padding above and below (extra * 2), so a
                            // 84px row reports 180px at density 3; the width stays as measured.
                            safeSize = Size(
                                coordinates.size.width.toFloat(),
                                coordinates.size.height + extra * 2f
                            )
                        },
                    isShowSwipeHint = internalState.isShowSwipeHint,
                    contentPadding = PaddingValues(16.dp, 0.dp),
                    questionNumList = vm.questionNumList,
                    selectedQuestionNum = internalState.questionNum,
                    onClick = { vm.dispatch(CommentDetailIntent.ClickQuestionNum(it)) }
                )

                HorizontalDivider(thickness = 0.5.dp, color = colorLine)

                RangeGroup(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )

                // The question area is shown for every loading state except EMPTY and ERROR; for
                // those two, EmptyView gets the state and takes the same weighted space.
                if (questionState.loading != LoadingState.EMPTY && questionState.loading !is LoadingState.ERROR) {
                    // 题目+指示器
                    Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        //内容区域
                        Column(
                            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                        ) {
                            // Top gap above the white question card; the gray page background
                            // shows through it.
                            Spacer(Modifier.height(16.dp))
                            //题目详情
                            QuestionDetail()
                            //指示器
                            if (vm.indicatorList.isNotEmpty()) {
                                // The tab row is left out when the view model has no indicators;
                                // the when below still runs on indicatorState.route.
                                Indicator()
                            }
                            //根据指示器类型显示对应的内容
                            when (indicatorState.route) {
                                "mistake_reason" -> MistakeReason()
                                "answer_anal" -> AnswerAnalysis()
                                "answer_stat" -> AnswerStatistic()
                                "similar_qu" -> SimilarQuestion()
                            }
                            // White strip that continues the card background under the last tab
                            // content before the navigation-bar inset.
                            Spacer(
                                modifier = Modifier.fillMaxWidth().height(16.dp)
                                    .background(Color.White)
                            )
                            //底部导航条高度，避免遮挡内容
                            Spacer(modifier = Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
                        }
                    }
                } else {
                    // 题目加载状态
                    EmptyView(
                        Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        questionState.loading
                    )
                }
            }

            //刘海屏提示
            CutoutHintDialog(
                internalState.isShowSwipeHint,
                safeRect,
                safeSize
            ) {
                // Closing the hint dialog only tells the view model; once
                // internalState.isShowSwipeHint turns false, QuestionNumGroup's effect switches to
                // scrolling to the selected number.
                vm.dismissSwipeHint()
            }

            // Drawn after the column, inside the same scaffold, so the mask is laid over the
            // content while questionState.loading is shown.
            LoadingMask(questionState.loading, false)

            //题目导航
            CommentNavDialog()
        }
    }

    /**
     * Reads every extra that any start path can write and dispatches exactly one init intent
     * chosen by commentMode; keys a given mode does not use fall back to the defaults below.
     */
    private fun initFromIntent(vm: CommentDetailVM) {
        val bundle = intent.extras
        // With no commentMode extra the screen behaves as mode 1, the startStat path.
        val commentMode = bundle?.getIntOrNull("commentMode") ?: 1
        val mode = bundle?.getIntOrNull("mode")
        // -1 marks an ID that was not supplied; the view model receives these values unchanged.
        val statID = bundle?.getIntOrNull("statID") ?: -1
        val schoolID = bundle?.getIntOrNull("schoolID")
        val examID = bundle?.getIntOrNull("examID") ?: -1
        val homeworkID = bundle?.getIntOrNull("homeworkID") ?: -1
        val homeworkScoreMode = bundle?.getIntOrNull("homeworkScoreMode") ?: -1
        // Bundle.getBoolean returns false for a missing key, and the elvis covers a null bundle.
        val isWhole = bundle?.getBoolean("isWhole") ?: false
        val classNum = bundle?.getString("classNum")
        val classType = bundle?.getIntOrNull("classType")
        val subjectID = bundle?.getIntOrNull("subjectID") ?: -1
        val subjectName = bundle?.getString("subjectName") ?: ""
        val type = bundle?.getIntOrNull("type") ?: -1
        val sheetDetailID = bundle?.getLongOrNull("sheetDetailID") ?: -1L
        val markInfoPointID = bundle?.getIntOrNull("markInfoPointID") ?: -1
        val defQuestionNum = bundle?.getString("defQuestionNum")
        val isUnion = bundle?.getBoolean("isUnion") ?: false
        // Every mode except 3 needs the mode extra; without it the screen shows an error toast and
        // closes before any intent is dispatched.
        if (commentMode != 3 && mode == null) {
            ToastCompose.showErrorShort(this@CommentDetailActivity, "参数错误")
            finish()
            return
        }

        // A commentMode other than 1, 2 or 3 matches no branch, so nothing is dispatched and the
        // screen stays in its initial view-model state.
        when (commentMode) {
            1 -> {
                vm.dispatch(
                    CommentDetailIntent.Init(
                        commentMode = commentMode,
                        mode = mode ?: 1,
                        isUnion = isUnion,
                        statID = statID,
                        schoolID = schoolID,
                        examID = examID,
                        classNum = classNum,
                        classType = classType,
                        subjectID = subjectID,
                        subjectName = subjectName,
                        defQuestionNum = defQuestionNum,
                    )
                )
            }

            2 -> {
                vm.dispatch(
                    CommentDetailIntent.InitTemp(
                        commentMode = commentMode,
                        mode = mode ?: 1,
                        schoolID = schoolID,
                        examID = examID,
                        classNum = classNum,
                        classType = classType,
                        subjectID = subjectID,
                        type = type,
                        sheetDetailID = sheetDetailID,
                        markInfoPointID = markInfoPointID,
                        defQuestionNum = defQuestionNum,
                    )
                )
            }

            // The homework path ignores mode, statID, examID and schoolID and uses homeworkID,
            // homeworkScoreMode and isWhole instead.
            3 -> {
                vm.dispatch(
                    CommentDetailIntent.InitHomework(
                        commentMode = commentMode,
                        homeworkID = homeworkID,
                        homeworkScoreMode = homeworkScoreMode,
                        sheetDetailID = sheetDetailID,
                        subjectID = subjectID,
                        classNum = classNum,
                        isWhole = isWhole,
                        defQuestionNum = defQuestionNum,
                    )
                )
            }
        }
    }

    /**
     * Declared on BoxScope so it can align itself to CenterEnd inside TitleBar's trailing slot;
     * tapping it asks the view model to open CommentNavDialog.
     */
    @Composable
    private fun BoxScope.TitleNav(vm: CommentDetailVM) {
        Row(
            modifier = Modifier
                .padding(end = 16.dp)
                .align(Alignment.CenterEnd)
                .singleClick {
                    // singleClick is used here, as on the other action rows, instead of a plain
                    // click for opening the navigation dialog.
                    vm.dispatch(CommentDetailIntent.ShowNav(true))
                },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_comment_nav),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(16.dp)
            )
            Text(
                text = "题目导航",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    /**
     * Horizontal list of question-number chips, used both for top-level numbers and for
     * sub-questions; it scrolls on its own whenever the hint flag, the selection or the list
     * changes.
     */
    @Composable
    private fun QuestionNumGroup(
        modifier: Modifier = Modifier,
        isShowSwipeHint: Boolean,
        contentPadding: PaddingValues,
        questionNumList: List<QuestionNumEntity>,
        selectedQuestionNum: String,
        onClick: (String) -> Unit,
    ) {
        // The scroll state is remembered per call site, so the top bar and the sub-question row
        // scroll independently.
        val scrollState = rememberLazyListState()

        // Keyed on all three inputs, so the effect restarts, and cancels any running scroll, when
        // the hint toggles, the selection changes or a new list arrives.
        LaunchedEffect(isShowSwipeHint, selectedQuestionNum, questionNumList) {
            if (isShowSwipeHint) {
                // While the hint is shown, the list jumps to the last item and then straight back
                // to the first without animation; an empty list is skipped because size - 1 would
                // be -1.
                if (questionNumList.isNotEmpty()) {
                    //滚动到最后一个选项
                    scrollState.scrollToItem(questionNumList.size - 1)
                    //恢复
                    scrollState.scrollToItem(0)
                }
            } else {
                //滚动到已选项
                val selectedIndex = questionNumList.indexOfFirst { it.questionNum == selectedQuestionNum }
                // indexOfFirst returns -1 when the selected number is not in this list, for
                // example a parent number in the sub-question row, and in that case nothing
                // scrolls.
                if (selectedIndex >= 0) {
                    scrollState.animateScrollToItem(selectedIndex)
                }
            }
        }

        LazyRow(
            modifier = modifier,
            state = scrollState,
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Items are placed by index with no keys, so positions identify chips; each chip
            // compares its number with selectedQuestionNum to decide how it is drawn.
            items(questionNumList.size) { index ->
                val model = questionNumList[index]
                QuestionNum(
                    isSelected = model.questionNum == selectedQuestionNum,
                    contentColor = model.rangeColor,
                    text = model.questionNum,
                    onClick = {
                        onClick.invoke(model.questionNum)
                    },
                )
            }
        }
    }

    /**
     * Legend of score-rate ranges from vm.originRateRangeList; tapping a range sends its id and
     * the view model decides how rangeSelectList changes.
     */
    @Composable
    private fun RangeGroup(modifier: Modifier = Modifier) {
        val vm = LocalCommentDetailVM.current
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Ranges are drawn in list order inside a plain Row; the caller's horizontalScroll
            // modifier makes long legends scrollable.
            vm.originRateRangeList.forEach { model ->
                Row(
                    modifier = Modifier.singleClick {
                        vm.dispatch(CommentDetailIntent.ClickRateRange(model.id))
                    },
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The swatch shows the range's own color only while its id is in
                    // rangeSelectList; otherwise it is grayed with fontDescColor.
                    Spacer(
                        modifier = Modifier
                            .size(12.dp)
                            .background(
                                if (vm.rangeSelectList.contains(model.id)) model.color
                                else fontDescColor
                            )
                    )
                    // Shows the bounds as "min-max" exactly as stored, for example 60-80.
                    Text(
                        text = "${model.min}-${model.max}",
                        color = fontTitleColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    //题目封装
    @Composable
    private fun QuestionNum(
        isSelected: Boolean,
        contentColor: Color,
        text: String,
        onClick: ((String) -> Unit)? = null
    ) {
        // A selected chip is filled with contentColor and has no click handler, so tapping the
        // current number does nothing; an unselected chip is outlined in contentColor and passes
        // its text to onClick.
        Box(
            modifier =
                if (isSelected) Modifier
                    .widthIn(min = 40.dp)
                    .height(28.dp)
                    .background(contentColor, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp)
                else
                    Modifier
                        .widthIn(min = 40.dp)
                        .height(28.dp)
                        .border(0.5.dp, contentColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp)
                        .singleClick { onClick?.invoke(text) },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = if (isSelected) Color.White else contentColor,
                textAlign = TextAlign.Center
            )
        }
    }

    // 已选择的太长的题号
    @Composable
    private fun SelectedQuestionNum(
        contentColor: Color,
        text: String
    ) {
        // Badge for the current number in the question header: unlike QuestionNum it is capped at
        // 120dp wide and cut to one line with an ellipsis, so a long number cannot push the type
        // label out of the row.
        Box(
            modifier = Modifier
                .widthIn(min = 40.dp, max = 120.dp)
                .height(28.dp)
                .background(
                    color = contentColor,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = Color.White,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    /**
     * White question card: header with number badge and type, collapsible question body,
     * sub-question chips, knowledge tags and a block of average or correct-rate lines whose
     * wording depends on union mode and scoreMode.
     */
    @Composable
    @OptIn(ExperimentalLayoutApi::class)
    private fun QuestionDetail() {
        val vm = LocalCommentDetailVM.current
        val internalState by vm.internalState.collectAsState()
        val questionState by vm.questionState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            //题号
            Row(
                modifier = Modifier.padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge appears only when there is a current question and at most one
                // sub-question; with several sub-questions the generic icon is shown and the
                // sub-question row below carries the numbers.
                if (questionState.currentQuestionNum != null && vm.subQuestionNumList.size <= 1) {
                    SelectedQuestionNum(
                        contentColor = questionState.currentQuestionNum!!.rangeColor,
                        text = questionState.currentQuestionNum!!.questionNum
                    )
                } else {
                    Icon(
                        painterResource(R.drawable.ic_rpt_qu_type),
                        contentDescription = null,
                        tint = Color.Unspecified,
                        modifier = Modifier
                            .size(16.dp)
                    )
                }
                // Objective is checked first, so a question flagged both objective and composite
                // gets the objective label; anything flagged as neither is labelled subjective.
                Text(
                    text = when {
                        questionState.isObjective -> {
                            "客观题"
                        }

                        questionState.isComposite -> {
                            "作文题"
                        }

                        else -> {
                            "主观题"
                        }
                    },
                    color = fontTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500
                )
            }
            //题目详情
            if (questionState.questionDiv.isNotBlank()) {
                // The collapsible body is composed only for a non-blank questionDiv, so blank
                // content leaves no empty box.
                ExpandQuestion()
            }
            //子题组
            if (vm.subQuestionNumList.size > 1) {
                // Sub-question chips use the same selection value and ClickQuestionNum intent as
                // the top bar, so picking a sub-question moves the main selection; the swipe hint
                // is always off here.
                QuestionNumGroup(
                    modifier = Modifier.fillMaxWidth(),
                    isShowSwipeHint = false,
                    contentPadding = PaddingValues(0.dp),
                    questionNumList = vm.subQuestionNumList,
                    selectedQuestionNum = internalState.questionNum,
                    onClick = { vm.dispatch(CommentDetailIntent.ClickQuestionNum(it)) }
                )
            }
            //知识点
            if ((internalState.commentMode == 3 && questionState.knowledge.isNotEmpty()) ||
                (
                        internalState.commentMode != 3
                                && questionState.knowledge.isNotEmpty()
                                && internalState.isAllHasKnowledge
                        )
            ) {
                // Tags appear only when the question has knowledge points; outside homework mode
                // (commentMode 3) internalState.isAllHasKnowledge must also be true.
                Text(
                    text = "知识点：",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                FlowRow(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    questionState.knowledge.forEach {
                        Text(
                            text = it,
                            modifier = Modifier.background(
                                MaterialTheme.colorScheme.primaryContainer,
                                RoundedCornerShape(4.dp)
                            ).padding(4.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            //正确率
            val scoreRateStr = if (internalState.isUnion) {
                // In union mode the lines depend on scope: with no class selected, school and
                // overall; with a class, class, school and overall; the overall line is left out
                // whenever unionAvgRate is blank.
                if (internalState.classNum.isNullOrBlank()) {
                    if (questionState.unionAvgRate.isNotBlank()) {
                        "学校均分/得分率：" + questionState.gradeAvgRate +
                                "\n整体均分/得分率：" + questionState.unionAvgRate
                    } else {
                        "学校均分/得分率：" + questionState.gradeAvgRate
                    }
                } else {
                    if (questionState.unionAvgRate.isNotBlank()) {
                        "班级均分/得分率：" + questionState.classAvgRate +
                                "\n学校均分/得分率：" + questionState.gradeAvgRate +
                                "\n整体均分/得分率：" + questionState.unionAvgRate
                    } else {
                        "班级均分/得分率：" + questionState.classAvgRate +
                                "\n学校均分/得分率：" + questionState.gradeAvgRate
                    }
                }
            } else {
                // Outside union mode, scoreMode 0 labels the values as class and grade correct
                // rates, 1 as class and grade averages, and any other value as class and school
                // averages; all three use classAvgRate and gradeAvgRate.
                when (internalState.scoreMode) {
                    0 ->
                        "班级正确率：" + questionState.classAvgRate +
                                "\n年级正确率：" + questionState.gradeAvgRate

                    1 ->
                        "班级均分/得分率：" + questionState.classAvgRate +
                                "\n年级均分/得分率：" + questionState.gradeAvgRate

                    else ->
                        "班级均分/得分率：" + questionState.classAvgRate +
                                "\n学校均分/得分率：" + questionState.gradeAvgRate
                }
            }
            Text(
                text = scoreRateStr,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(whiteF9, RoundedCornerShape(4.dp))
                    .padding(8.dp),
                color = fontTitleColor,
                fontSize = 14.sp
            )

            // An empty spacer still gets the Column's 16dp spacedBy gap before it, which leaves
            // bottom padding under the rate block.
            Spacer(Modifier)
        }
    }

    /**
     * Equal-width tabs, one per vm.indicatorList entry; the tab whose route matches
     * indicatorState.route is filled, and the content shown under it is chosen in ScreenContent
     * from the same route.
     */
    @Composable
    private fun Indicator() {
        val vm = LocalCommentDetailVM.current
        val state by vm.indicatorState.collectAsState()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            vm.indicatorList.forEach { model ->
                val isChecked = state.route == model.route
                // Both branches give weight(1f), so tabs share the row width equally; only
                // unchecked tabs get clickNoRipple, so tapping the active tab dispatches nothing.
                val modifier = if (isChecked) Modifier
                    .weight(1f)
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                else Modifier
                    .weight(1f)
                    .border(
                        0.5.dp,
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                    .clickNoRipple {
                        vm.dispatch(CommentDetailIntent.ClickIndicator(model))
                    }

                // The modifier built above is applied to the Text itself, so the text's own bounds
                // take the background, border and click area.
                Text(
                    text = model.name,
                    modifier = modifier,
                    color = if (isChecked) Color.White else MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }


    /**
     * Question body that starts clipped at maxHeight and can be expanded; the content's height is
     * reported through Question's size callback, and expansion state is owned by the view model
     * through questionState.isExpand.
     */
    @Composable
    private fun ExpandQuestion() {
        val vm = LocalCommentDetailVM.current
        val questionState by vm.questionState.collectAsState()

        // Last content height reported by Question; 0 means no report has arrived yet.
        var height by remember { mutableFloatStateOf(0f) }
        val maxHeight = 150

        Column(
            modifier = Modifier
        ) {
            // Uses the reported height when it is nonzero and below maxHeight, or when expanded;
            // otherwise maxHeight. For example 90 gives 90, 300 collapsed gives 150, 300 expanded
            // gives 300, and before any report (0) the box is 150.
            Box(
                modifier = if (maxHeight.toFloat() > height && height != 0f || questionState.isExpand) Modifier
                    .fillMaxWidth()
                    .height(height.dp)
                else
                    Modifier
                        .fillMaxWidth()
                        .height(maxHeight.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Each size report writes height, which recomposes this function and re-evaluates
                // both the box height and the expand/collapse controls.
                Question(
                    modifier = Modifier.wrapContentHeight(),
                    questionDiv = questionState.questionDiv,
                    onSizeCallback = { _, _, contentHeight ->
                        height = contentHeight.toFloat()
                    }
                )

                // The "expand" bar is drawn over the bottom of the clipped box when content
                // reaches maxHeight and is collapsed; content of exactly 150 gets the bar even
                // though nothing is hidden.
                if (height.toInt() >= maxHeight && !questionState.isExpand) {
                    ExpandCollapsed(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(Color.White.copy(alpha = 0.9f)),
                        isExpand = false,
                        onClick = {
                            vm.dispatch(CommentDetailIntent.ExpandQuestion)
                        }
                    )
                }
            }

            // When expanded, the "collapse" row sits below the box instead of over it; both rows
            // dispatch the same ExpandQuestion intent, and the view model flips isExpand.
            if (height.toInt() >= maxHeight && questionState.isExpand) {
                ExpandCollapsed(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.9f)),
                    isExpand = true,
                    onClick = {
                        vm.dispatch(CommentDetailIntent.ExpandQuestion)
                    }
                )
            }
        }
    }

    /**
     * Shared row for both states: isExpand picks the collapse icon and label when true and the
     * expand icon and label when false, and every tap goes through singleClick to the caller's
     * onClick.
     */
    @Composable
    private fun ExpandCollapsed(
        modifier: Modifier = Modifier,
        isExpand: Boolean,
        onClick: () -> Unit
    ) {
        Row(
            modifier = modifier
                .singleClick {
                    onClick()
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(if (isExpand) R.drawable.ic_collapse else R.drawable.ic_expand),
                contentDescription = null,
                tint = Color.Unspecified,
                modifier = Modifier.size(16.dp)
            )
            Text(
                text = if (isExpand) "收起" else "展开",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp
            )
        }
    }
}

/*
 * Shows the commented result of one homework for one student, with a teacher layout and a student
 * layout. A caller starts it through start, which puts four values in the intent extras. onCreate
 * reads them back and sends an Init intent to StuHomeworkCmtDetailVM. The scaffold provides that
 * view model through LocalStuHomeworkCmtDetailVM, so every private composable here reads the same
 * state flows from it and sends user actions back through dispatch. Teacher clients see homework
 * info, student info, score tables and answer pages. Other clients see a score header, a tab row
 * and StuContent, which picks a sub-screen by the selected function id.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.ui.stu.comment.CompositeScreen
import com.jalrenex.homework.ui.stu.comment.MicClsScreen
import com.jalrenex.homework.ui.stu.comment.MistakeReasonScreen
import com.jalrenex.homework.ui.stu.comment.QuestionScreen
import com.jalrenex.homework.ui.stu.comment.SheetScreen
import com.jalrenex.homework.ui.stu.comment.VideoScreen
import com.jalrenex.homework.ui.stu.comment.WholeQuestionScreen
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.Accent3
import com.jalrenex.lib.ui.Accent3Secondary
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.FontDescColor
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.widget.CustomTabPosition
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.ui.widget.tablev2.isNullOrEmpty
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil

/**
 * Hosts the Compose content for the homework detail. It reads its arguments only from the intent
 * extras written by start, so the keys used there and in onCreate must stay the same.
 */
class StuHomeworkCmtDetailActivity : ComposeActivity() {

    companion object {

        /**
         * StuContent compares these ids with indicatorState.currentFunc?.id. FUNC_WRONG and
         * FUNC_QUESTION have no branch of their own there, so they fall into the else branch, as a
         * null current function does.
         */
        const val FUNC_WRONG = 0    // 错题列表
        const val FUNC_COMPOSITION = 1  // 复合
        const val FUNC_VIDEO = 2    // 视频课程
        const val FUNC_SHEET = 3    // 查看答卷
        const val FUNC_QUESTION = 4 // 每题解析
        const val FUNC_MIC_CLS = 5  // 网课
        const val FUNC_MISTAKE = 6  // 看原因

        /**
         * Packs the three ids and the isRecord flag into a Bundle under the same string keys that
         * onCreate reads. Any change to a key must be made in both places.
         */
        fun start(
            context: Context?,
            homeworkID: Int,
            chapterHomeworkID: Int,
            groupID: Int,
            isRecord: Boolean
        ) {
            val bundle = Bundle()
            bundle.putInt("homeworkID", homeworkID)
            bundle.putInt("chapterHomeworkID", chapterHomeworkID)
            bundle.putInt("groupID", groupID)
            bundle.putBoolean("isRecord", isRecord)

            // With a null context no intent is built and the launch is skipped.
            val intent = Intent(context ?: return, StuHomeworkCmtDetailActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

    }

    /**
     * All setup happens inside setContent. The arguments are read by a lifecycle effect inside the
     * composition rather than directly in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The activity is passed as the ViewModelStoreOwner, so this is the same instance that
            // AnswerPaper gets with viewModel(this). The instance outlives a configuration change,
            // while the composition is built again.
            val vm = viewModel<StuHomeworkCmtDetailVM>(this@StuHomeworkCmtDetailActivity)
            vm.internalState.collectAsState()
            // These four values feed only the LoadingMask below. The question and table states are
            // not part of the mask; the question loading is shown by SwipeRefreshV2 in StuScreen.
            val studentState = vm.studentState.collectAsState().value
            vm.questionState.collectAsState()
            val compositeState = vm.compositeState.collectAsState().value
            val videoState = vm.videoState.collectAsState().value
            val micClsState = vm.micClsState.collectAsState().value
            // 逻辑
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras

                // Bundle.getInt returns 0 for a missing key, so -1 is used only when the whole
                // extras bundle is null. For example, an intent with extras but no "groupID" key
                // gives 0, not -1.
                val homeworkID = extras?.getInt("homeworkID") ?: -1
                val chapterHomeworkID = extras?.getInt("chapterHomeworkID") ?: -1
                val groupID = extras?.getInt("groupID") ?: -1
                // As with the ints, false is the result both for a missing key and for null
                // extras.
                val isRecord = extras?.getBoolean("isRecord") ?: false
                // Init passes the four launch values to the view model; the state flows collected
                // above are expected to fill from it.
                vm.dispatch(
                    StuHomeworkDetailIntent.Init(
                        homeworkID,
                        chapterHomeworkID,
                        groupID,
                        isRecord
                    )
                )
            }
            // 视图
            InitSystemBar()
            // Everything that reads LocalStuHomeworkCmtDetailVM.current must stay inside this
            // block, because the view model is provided only here.
            JZJXViewModelScaffold(
                LocalStuHomeworkCmtDetailVM provides vm
            ) {
                // The layout is chosen once per composition from the client role, not from any
                // state in the view model.
                if (ClientUtil.isTeacher()) {
                    TchScreen()
                } else {
                    StuScreen()
                }
            }
            // The mask is placed after the scaffold, so it is drawn above it. It takes the
            // student, composite, video and micro-class loading states together.
            LoadingMask(
                loadingStates = listOf(studentState.loading, compositeState.loading, videoState.loading, micClsState.loading)
            )
        }
    }

    /**
     * Teacher layout: a title bar and homework info at the top, then a scrolling column of student
     * info, score tables and answer pages.
     */
    @Composable
    private fun TchScreen() {
        val vm = LocalStuHomeworkCmtDetailVM.current

        val internal = vm.internalState.collectAsState().value
        val studentState = vm.studentState.collectAsState().value
        val tableState = vm.tableState.collectAsState().value

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleBar(
                title = "作业详情",
                onBack = { finish() },
                backgroundColor = Color.Transparent
            )
            HomeworkInfo()
            Spacer(Modifier.height(16.dp))
            // The scrolling content appears only while the student request is idle or has
            // succeeded. Any other loading state goes to the else branch below.
            if (studentState.loading == LoadingState.IDLE || studentState.loading == LoadingState.SUCCESS) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 0.dp, vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    StudentInfo()
                    ReportDashDivider(
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 0.dp
                        )
                    )
                    // Each table is drawn only when the isNullOrEmpty extension from tablev2
                    // reports content, so an empty objective or subjective table takes no space.
                    if (!tableState.objectiveTable.isNullOrEmpty()) {
                        TableFormV2(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
                            entity = tableState.objectiveTable
                        )
                    }
                    if (!tableState.subjectiveTable.isNullOrEmpty()) {
                        TableFormV2(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
                            entity = tableState.subjectiveTable
                        )
                    }
                    // The answer section is omitted when there are no page URLs, which keeps its
                    // title from appearing alone.
                    if (vm.paperList.isNotEmpty()) {
                        AnswerPaper()
                    }
                }
            } else if (!internal.isVacation && !internal.isWhole) {
                EmptyView(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    loadingState = studentState.loading
                )
            }
        }
    }

    /**
     * Student layout: a header image behind a column made of the title bar, a name-and-score row
     * and a white card. The card holds the tabs and the pull-to-refresh content.
     */
    @Composable
    private fun StuScreen() {

        val context = LocalContext.current
        val vm = LocalStuHomeworkCmtDetailVM.current

        val internal = vm.internalState.collectAsState().value
        val indicatorState = vm.indicatorState.collectAsState().value
        val studentState = vm.studentState.collectAsState().value
        val questionState = vm.questionState.collectAsState().value
        vm.compositeState.collectAsState()
        vm.videoState.collectAsState()

        // Receives the result of the camera screen started by the reupload link. Only RESULT_OK
        // sends RefreshWrongQuestion, so a cancelled reupload leaves the data as it is.
        val launcher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == RESULT_OK) {
                vm.dispatch(StuHomeworkDetailIntent.RefreshWrongQuestion)
            }
        }

        val whole = internal.isWhole

        // The Box puts the header image behind the column, so the transparent title bar and the
        // score row are drawn over it.
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(R.drawable.img_home_stu_head),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "作业详情",
                    onBack = { finish() },
                    backgroundColor = Color.Transparent
                ) {
                    // The reupload link shows for vacation homework that already has a score rate,
                    // or whenever the question state reports checking, whatever the homework type.
                    if ((internal.isVacation && studentState.scoreRate.isNotBlank()) || questionState.isChecking) {
                        Text(
                            text = "重新上传", modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .padding(0.dp, 0.dp, 16.dp, 0.dp)
                                .clickable(
                                    enabled = true,
                                    onClickLabel = null,
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                ) {
                                    // The pages are photographed again for the chapter homework.
                                    HomeworkModuleRouter.startVacationCamera(context, internal.chapterHomeworkID, launcher)
                                }, fontSize = 12.sp, style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The header has three forms: the name alone while internal loading runs,
                        // the name with an accuracy rate when scoreMode is 0, and the name with a
                        // score for any other scoreMode.
                        if (internal.loading == LoadingState.LOADING) {
                            Text(
                                text = studentState.name,
                                style = MaterialTheme.typography.titleLarge
                            )
                        } else if (internal.scoreMode == 0) {
                            Text(
                                text = buildString {
                                    append(studentState.name)
                                    append("  ")
                                    // For example, name "A" with scoreRate "85%" and
                                    // isOnlyComposite false gives "A  85%" followed by "/正确率". A
                                    // blank rate, or composite-only homework, gives "A  --" with
                                    // no suffix.
                                    if (studentState.scoreRate.isNotBlank() && !internal.isOnlyComposite) append(
                                        studentState.scoreRate
                                    ) else append("--")
                                },
                                style = MaterialTheme.typography.titleLarge
                            )
                            if (!internal.isOnlyComposite && internal.loading != LoadingState.LOADING) {
                                Text(
                                    text = "/正确率",
                                    color = FontContentColor,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        } else {
                            Text(
                                text = buildString {
                                    append(studentState.name)
                                    append("  ")
                                    // For example, a blank score with totalScore 100 gives "A  -"
                                    // and "/总分：100分". A score of "90" gives "A  90".
                                    if (studentState.score.isBlank()) {
                                        append("-")
                                    } else {
                                        append(studentState.score)
                                    }
                                },
                                style = MaterialTheme.typography.titleLarge
                            )
                            Text(
                                text = "/总分：${studentState.totalScore}分",
                                color = FontContentColor,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                    // The view-answer button appears only when there are page URLs. It opens
                    // PhotoActivity with the whole list.
                    if (vm.paperList.isNotEmpty()) {
                        Text(
                            text = "查看答卷",
                            modifier = Modifier
                                .border(
                                    width = 0.5.dp,
                                    color = FontDescColor,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .background(Color.White, RoundedCornerShape(4.dp))
                                .padding(horizontal = 4.dp, vertical = 2.dp)
                                .clickable(
                                    enabled = true,
                                    onClickLabel = null,
                                    interactionSource = remember {
                                        MutableInteractionSource()
                                    },
                                    indication = null
                                ) {
                                    PhotoActivity.start(context, vm.paperList)
                                },
                            color = FontContentColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // weight(1f) gives the card all the height left under the score row. Its vertical
                // padding is 16 dp without tabs and 8 dp when tabs exist, since the tab row adds
                // its own height.
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .shadow(4.dp, shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp))
                        .background(Color.White, RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp))
                        .padding(
                            horizontal = 0.dp,
                            vertical = if (indicatorState.indicatorList.isEmpty()) 16.dp else 8.dp
                        )
                        .navigationBarsPadding()
                ) {
                    // Vacation homework needs at least two functions before tabs appear, while
                    // other homework shows tabs for a single one. For example, a vacation homework
                    // with one function shows no tab row, but StuContent still follows its
                    // currentFunc.
                    if (internal.isVacation && indicatorState.indicatorList.size > 1 ||
                        !internal.isVacation && indicatorState.indicatorList.isNotEmpty()
                    ) {
                        // The selected index lives in the view model: a click only dispatches
                        // ChangeIndicator, and selectedIndex is read back from indicatorState. The
                        // indicator lambda indexes tabPositions with the same index, so it must
                        // stay inside the bounds of indicatorList.
                        TabIndicator(
                            titles = indicatorState.indicatorList.map { it.name },
                            selectedIndex = indicatorState.index,
                            onClick = { index ->
                                vm.dispatch(StuHomeworkDetailIntent.ChangeIndicator(index))
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(Color.White)
                                .padding(horizontal = 60.dp, vertical = 0.dp),
                            textStyle = LocalTextStyle.current
                                .copy(
                                    color = FontContentColor,
                                    fontSize = 15.sp,
                                    platformStyle = PlatformTextStyle(false)
                                ),
                            selectedTextStyle = LocalTextStyle.current
                                .copy(
                                    color = FontTitleColor,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    platformStyle = PlatformTextStyle(false)
                                ),
                            backgroundColor = Color.White,
                            indicator = { tabPositions: List<CustomTabPosition> ->
                                Box(
                                    modifier = CustomTabRowDefaults
                                        .indicatorOffset(
                                            Modifier,
                                            tabPositions[indicatorState.index]
                                        )
                                ) {
                                    // Draws a 20 by 3 dp bar in the primary color, centred in the
                                    // offset box of the selected tab.
                                    Spacer(
                                        modifier = Modifier
                                            .align(Alignment.Center)
                                            .size(20.dp, 3.dp)
                                            .background(MaterialTheme.colorScheme.primary)
                                    )
                                }
                            }
                        )
                    }

                    // For whole homework, an error or empty question load (as reported by
                    // isErrorOrEmpty) is passed as IDLE, and any other state passes through.
                    // Otherwise, any composite entry forces IDLE, so the question loading state is
                    // shown only when the composite list is empty.
                    val loadingState = if (whole) {
                        if (questionState.loading.isErrorOrEmpty()) LoadingState.IDLE else questionState.loading
                    } else {
                        if (vm.compositeList.isNotEmpty()) LoadingState.IDLE else questionState.loading
                    }
                    // Pull-to-refresh sends the same RefreshWrongQuestion intent as a successful
                    // reupload, so both paths reload the data the same way.
                    SwipeRefreshV2(
                        loading = loadingState,
                        onRefresh = { vm.dispatch(StuHomeworkDetailIntent.RefreshWrongQuestion) }
                    ) {
                        StuContent()
                    }

                }
            }
        }
    }

    /**
     * Content of the student card: the homework name, an optional scan time, an optional
     * missing-page notice, then one sub-screen chosen by the current function id.
     */
    @Composable
    private fun StuContent() {
        val vm = LocalStuHomeworkCmtDetailVM.current
        val internal = vm.internalState.collectAsState().value
        val indicatorState = vm.indicatorState.collectAsState().value
        val questionState = vm.questionState.collectAsState().value
        // Both states are remembered here, above the when, so they stay alive while the user
        // switches tabs. Only the when branch leaves the composition, so the whole-question scroll
        // position and the question list position remain when the user comes back.
        val scrollState = rememberScrollState()
        val listState = rememberLazyListState()
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = internal.name,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // The time row is omitted entirely when scanTime is blank, so no bare label is shown.
            if (internal.scanTime.isNotBlank()) {
                Text(
                    text = buildAnnotatedString {
                        append("时间：")
                        append(internal.scanTime)
                    },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The missing-page notice is limited to vacation homework. It sends the user to the
            // reupload link in the title bar.
            if (questionState.isLackPage && internal.isVacation) {
                Text(
                    text = "作业缺页，点击右上角“重新上传”可重新拍照上传！",
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .background(Accent3Secondary)
                        .padding(8.dp),
                    color = Accent3, style = MaterialTheme.typography.bodySmall
                )
            }
            // A null currentFunc, for example when indicatorList is empty, also lands in the else
            // branch, so the question view is the default.
            when (indicatorState.currentFunc?.id) {
                FUNC_COMPOSITION -> {
                    CompositeScreen(Modifier.fillMaxWidth().weight(1f))
                }

                FUNC_VIDEO -> {
                    VideoScreen(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                }

                FUNC_SHEET -> {
                    SheetScreen(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                }

                FUNC_MIC_CLS -> {
                    MicClsScreen(modifier = Modifier.fillMaxWidth().weight(1f))
                }

                FUNC_MISTAKE -> {
                    MistakeReasonScreen(modifier = Modifier.fillMaxWidth().weight(1f))
                }

                else -> {
                    // Whole homework uses WholeQuestionScreen with a plain scroll state. Other
                    // homework uses QuestionScreen with a lazy list state.
                    if (internal.isWhole) {
                        WholeQuestionScreen(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            scrollState
                        )
                    } else {
                        QuestionScreen(Modifier.fillMaxWidth().weight(1f), listState)
                    }
                }
            }
        }
    }

    /**
     * Teacher header: the homework name and its time range, written as "时间：start~end" with both
     * ends taken from internalState without any formatting.
     */
    @Composable
    private fun HomeworkInfo() {
        val vm = LocalStuHomeworkCmtDetailVM.current
        val internal = vm.internalState.collectAsState().value
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp, 14.dp, 16.dp, 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = internal.name, color = FontTitleColor, fontSize = 18.sp)
            Text(
                text = buildAnnotatedString {
                    append("时间：")
                    append(internal.startTime)
                    append("~")
                    append(internal.endTime)
                },
                color = FontContentColor,
                fontSize = 14.sp
            )
        }
    }

    /**
     * Teacher view of the student: the name and a view-answer button on one row, then an icon and
     * the score line, with the same scoreMode switch as the student header.
     */
    @Composable
    private fun StudentInfo() {
        val context = LocalContext.current
        val vm = LocalStuHomeworkCmtDetailVM.current
        val internal = vm.internalState.collectAsState().value
        val studentState = vm.studentState.collectAsState().value
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = studentState.name,
                    color = FontTitleColor,
                    fontSize = 18.sp
                )
                Spacer(Modifier.weight(1f))
                Text(
                    text = "查看答卷",
                    modifier = Modifier
                        .border(
                            width = 0.5.dp,
                            color = FontDescColor,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 4.dp, vertical = 2.dp)
                        .clickable(
                            enabled = true,
                            onClickLabel = null,
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            // Unlike the student header, this button is not guarded by a paperList
                            // check; it passes the current list as it is.
                            PhotoActivity.start(context, vm.paperList)
                        },
                    color = FontContentColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AsyncImage(
                    model = R.drawable.ic_stu_homework_metal,
                    contentDescription = null,
                    modifier = Modifier.height(24.dp),
                    contentScale = ContentScale.FillHeight
                )
                // scoreMode 0 shows the accuracy rate; any other value shows the score against the
                // total.
                if (internal.scoreMode == 0) {
                    val text = buildAnnotatedString {
                        append("正确率：")
                        // The figure is drawn at 18 sp in the primary color, while the label is 12
                        // sp. BaselineShift(-0.2f) moves the figure down by a fraction of its size
                        // relative to the label.
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                baselineShift = BaselineShift(-0.2f)
                            )
                        ) {
                            append(studentState.scoreRate)
                        }
                    }
                    Text(
                        text = text,
                        color = FontTitleColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    // For example, score "90" with totalScore 100 builds "得分：90 /总分：100分", with
                    // only "90" in the larger primary style.
                    val text = buildAnnotatedString {
                        append("得分：")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                baselineShift = BaselineShift(-0.2f)
                            )
                        ) {
                            append(studentState.score)
                        }
                        append(" /")
                        append("总分：${studentState.totalScore}分")
                    }
                    Text(
                        text = text,
                        color = FontTitleColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }


        }
    }

    /**
     * Lists every answer page as a full-width image under an "答卷" title. It gets the view model
     * with viewModel(this), with the activity as owner, which gives the same instance that the
     * scaffold provides.
     */
    @Composable
    private fun AnswerPaper() {
        val context = LocalContext.current
        val vm = viewModel<StuHomeworkCmtDetailVM>(this)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "答卷",
                color = FontTitleColor,
                fontSize = 18.sp
            )
            // One image per URL, in list order. A tap opens PhotoActivity with the full list and
            // the tapped URL.
            vm.paperList.forEach { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            enabled = true,
                            onClickLabel = null,
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = null
                        ) {
                            PhotoActivity.start(context, vm.paperList, url)
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }

}

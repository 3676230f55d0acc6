/*
 * Shows one student's composition report over a zoomable photo of the composition. In the
 * ON_CREATE effect, onCreate reads the launch extras and dispatches either an exam or a homework
 * init intent to CompositionDetailVM; it calls finish() when a required extra is missing. The rest
 * of the screen is driven by the view model's panelState, internalState and weightState flows.
 * SheetLayout and WeightDialog read the view model through LocalCompositionDetailVM.current, so
 * they only work inside the JZJXViewModelScaffold that provides it. User actions go back to the
 * view model as CompositionIntent values passed to dispatch.
 */
package com.jalrenex.homework.ui.composition

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.load
import com.jalrenex.homework.R
import com.jalrenex.homework.driver.CompositionIntent
import com.jalrenex.homework.vm.CompositionDetailVM
import com.jalrenex.homework.vm.LocalCompositionDetailVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.LeftArrowShape
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.photoview.view.PhotoView
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.debouncedClick
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.getLongOrNull

/**
 * Hosts the report screen: a photo behind a bottom sheet that cannot be hidden, plus edit, weight
 * and loading overlays.
 */
class CompositionDetailActivity : ComposeActivity() {

    /**
     * Builds the whole UI inside setContent; the view model from viewModel() is shared with child
     * composables through the composition local.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val vm: CompositionDetailVM = viewModel()
            // Held as State and read through .value, so each new panel state emitted by the view
            // model recomposes the readers.
            val panelState = vm.panelState.collectAsState()
            val scope = rememberCoroutineScope()
            // The sheet starts fully expanded, and skipHiddenState keeps it from being swiped
            // away; it can only collapse to the 228dp peek height set below.
            val sheetState = rememberBottomSheetScaffoldState(
                bottomSheetState = rememberStandardBottomSheetState(
                    initialValue = SheetValue.Expanded,
                    skipHiddenState = true,
                )
            )
            // Runs once per activity instance when the lifecycle reaches ON_CREATE; after a
            // configuration change the new instance dispatches the init intent again to the same
            // retained view model.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val bundle = intent.extras
                // Every extra below is nullable: a null extras bundle makes the whole chain null,
                // and a missing key also gives null. The one exception is studentName, which falls
                // back to "".
                val mode = bundle?.getIntOrNull("mode")
                val scoreMode = bundle?.getIntOrNull("scoreMode")
                val studentID = bundle?.getIntOrNull("studentID")
                val studentName = bundle?.getString("studentName") ?: ""
                val homeworkID = bundle?.getIntOrNull("homeworkID")
                val sheetDetailID = bundle?.getLongOrNull("sheetDetailID")
                val hwRecordID = bundle?.getLongOrNull("hwRecordID")
                val examID = bundle?.getIntOrNull("examID")

                val classNum = bundle?.getString("classNum")
                // 此处为学科 id
                val subjectID = bundle?.getIntOrNull("subjectID")
                val subjectName = bundle?.getString("subjectName")

                // intent for 科技小组班级
                val isTechClass = bundle?.getBoolean("isTechClass") ?: false

                // Only mode 1 means exam; null or any other value takes the homework branch, which
                // always sends mode = 2.
                when (mode) {
                    // 考试
                    1 -> {
                        if (examID == null) {
                            // finish() does not stop this block, so the return is what keeps an
                            // incomplete request from reaching the view model.
                            finish();return@LifecycleEventEffect
                        }
                        // In exam mode, classNum and subjectName must be non-blank, not just
                        // non-null; an empty string also closes the screen.
                        if (classNum.isNullOrBlank() || subjectID == null) {
                            finish();return@LifecycleEventEffect
                        }
                        if (subjectName.isNullOrBlank() || studentID == null) {
                            finish();return@LifecycleEventEffect
                        }
                        vm.dispatch(
                            CompositionIntent.InitExam(
                                mode = 1,
                                examID = examID,
                                studentID = studentID,
                                studentName = studentName,
                                subjectID = subjectID,
                                subjectName = subjectName,
                                classNum = classNum,
                                isTechClass = isTechClass
                            )
                        )
                    }
                    // 作业
                    else -> {
                        // The homework path needs scoreMode, homeworkID, sheetDetailID and
                        // studentID. hwRecordID is optional and is passed even when null.
                        if (scoreMode == null || homeworkID == null || sheetDetailID == null || studentID == null) {
                            finish();return@LifecycleEventEffect
                        }
                        vm.dispatch(
                            CompositionIntent.InitHomework(
                                mode = 2,
                                scoreMode = scoreMode,
                                homeworkID = homeworkID,
                                sheetDetailID = sheetDetailID,
                                studentID = studentID,
                                studentName = studentName,
                                hwRecordID = hwRecordID,
                            )
                        )
                    }
                }
            }

            // Provides vm to LocalCompositionDetailVM for everything inside, including the sheet
            // and the dialogs.
            JZJXViewModelScaffold(LocalCompositionDetailVM.provides(vm)) {
                BottomSheetScaffold(
                    scaffoldState = sheetState,
                    sheetContent = {
                        SheetLayout {
                            // Passed as a lambda so the progress state is read only where the
                            // sheet's arc panel invokes it.
                            panelState.value.progress
                        }
                    },
                    sheetPeekHeight = 228.dp,
                    sheetShape = RectangleShape,
                    sheetContainerColor = Color.White,
                    sheetShadowElevation = 4.dp
                ) { paddingValues ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues),
                        contentAlignment = Alignment.Center
                    ) {
                        // The PhotoView is created once by factory and reused. update runs again
                        // whenever panelState changes, and each run calls load with the current
                        // url.
                        AndroidView(
                            factory = {
                                PhotoView(it).apply {
                                    attacher.minimumScale = 1.01f
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                }
                            },
                            update = {
                                it.load(panelState.value.url) {
                                    listener()
                                }
                            }
                        )
                        // The dark circle is drawn at the 28dp size, and the inner 4dp padding
                        // insets the white arrow inside it; systemBarsPadding keeps it below the
                        // status bar.
                        Icon(
                            painter = painterResource(R.drawable.ic_nav_back),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .systemBarsPadding()
                                .padding(start = 16.dp, top = 16.dp)
                                .size(28.dp)
                                .background(Color.Black.copy(0.6f), CircleShape)
                                .padding(4.dp)
                                .debouncedClick { finish() },
                            tint = Color.White
                        )
                    }
                }
                // These overlays sit after the scaffold so they draw above it. Each one decides
                // from view model state whether it shows anything.
                EditDialog()
                WeightDialog()
                LoadingMask(panelState.value.loading)
            }
        }
    }

    /**
     * Lays out the report inside the bottom sheet: header with an optional edit action, the score
     * or level gauge, level table, overall comment, grammar plot, and sentence comments.
     */
    @Composable
    private fun SheetLayout(progress: () -> Float) {
        val density = LocalDensity.current
        // The window height in pixels is converted to dp and capped at 80%. For example, 2400px at
        // density 3 gives 800dp, so the sheet content grows to at most 640dp and scrolls past
        // that.
        val screenHeightPx = LocalWindowInfo.current.containerSize.height
        val screenHeightDp = with(density) {
            screenHeightPx.toDp()
        } * 0.8f
        val vm = LocalCompositionDetailVM.current
        val internalState = vm.internalState.collectAsState()
        val panelState = vm.panelState.collectAsState()
        // heightIn bounds the column before verticalScroll, so content taller than the cap scrolls
        // inside the sheet instead of pushing it off screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = screenHeightDp)
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Renders as "<student name>'s composition report".
                Text(
                    text = "${internalState.value.studentName}的作文报告",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.weight(1f))
                // The edit action is shown only when ClientUtil.isTeacher() is true; tapping it
                // asks the view model to open the edit dialog.
                if (ClientUtil.isTeacher()) {
                    Row(
                        modifier = Modifier.debouncedClick { vm.dispatch(CompositionIntent.ShowEdit(true)) },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_hw_edit_answer),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = "修改",
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            Box(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.Center,
            ) {
                // scoreMode 0 draws the arc with its default colors and 1 draws it in the primary
                // color; any other value draws no arc, but the level text below still appears.
                when (internalState.value.scoreMode) {
                    // 只显示作文等级
                    0 -> {
                        ArcPanel(
                            modifier = Modifier.size(width = 280.dp, height = 130.dp),
                            progress = { progress() },
                        )
                    }

                    // 显示作文分数
                    1 -> {
                        ArcPanel(
                            modifier = Modifier.size(width = 280.dp, height = 130.dp),
                            colors = listOf(MaterialTheme.colorScheme.primary),
                            progress = { progress() },
                        )
                    }
                }
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 18.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Only scoreMode 1 shows a numeric score, with "-" when the score is null;
                    // every other mode shows the level name taken from
                    // CompositeUtil.getLevel(levelScore).first, tinted with levelColor.
                    if (internalState.value.scoreMode == 1) {
                        Text(
                            text = panelState.value.score ?: "-",
                            color = fontTitleColor,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = "得分",
                            color = fontTitleColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        Text(
                            text = CompositeUtil.getLevel(panelState.value.levelScore).first,
                            color = panelState.value.levelColor,
                            style = MaterialTheme.typography.titleMedium
                        )
                        Text(
                            text = "等级",
                            color = fontTitleColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            TableFormV2(
                modifier = Modifier.fillMaxWidth(),
                paddings = PaddingValues(horizontal = 16.dp),
                entity = panelState.value.levelTable
            )
            // The whole overall-comment section is skipped when generalComment is blank, even if
            // advantages or disadvantages are present.
            if (!panelState.value.generalComment.isNullOrBlank()) {
                ArrowLabel("总评")
                // Each non-blank extra goes on its own line with a label ("scoring points",
                // "points to improve"). For example, "Good", "A", "" gives "Good\n得分点：A".
                val content: String = buildString {
                    append(panelState.value.generalComment)
                    if (!panelState.value.advantages.isNullOrBlank()) {
                        append("\n得分点：")
                        append(panelState.value.advantages)
                    }
                    if (!panelState.value.disadvantages.isNullOrBlank()) {
                        append("\n提升点：")
                        append(panelState.value.disadvantages)
                    }
                }
                Text(
                    text = content,
                    color = fontTitleColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The grammar-error plot appears only when the view model supplies plot options.
            if (panelState.value.analysisPlot != null) {
                ArrowLabel("语法错误分析")
                PlotView(
                    modifier = Modifier.fillMaxWidth().height(220.dp),
                    options = panelState.value.analysisPlot
                )
            }
            // 佳句点评、句子点评
            if (vm.goodSentenceList.isNotEmpty() || vm.badSentenceList.isNotEmpty()) {
                ArrowLabel("语句点评")
            }
            vm.goodSentenceList.forEach { item ->
                SentenceItem(
                    title = "佳句点评",
                    content = item.sentence,
                    comment = item.comment
                )
            }
            // Sentences that need work reuse SentenceItem with accent colors instead of the
            // primary-colored defaults.
            vm.badSentenceList.forEach { item ->
                SentenceItem(
                    title = "句子点评",
                    content = item.sentence,
                    comment = item.comment,
                    titleContentColor = accent4,
                    titleContainerColor = accent4Secondary,
                    commentFontColor = Color(0xFF868481),
                    commentContainerColor = Color(0xFFFFFAF5)
                )
            }
            // Adds space at the end of the scroll so the last comment is not flush with the
            // sheet's bottom edge.
            Spacer(Modifier.height(16.dp))
        }
    }

    /**
     * A small label in primary color. The background is applied before the padding, so the arrow
     * shape covers the padded text area.
     */
    @Composable
    fun ArrowLabel(text: String) {
        Text(
            text = text,
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = LeftArrowShape(arrowWidth = 4.dp)
                )
                .padding(start = 6.dp, end = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Shows a title tag, the quoted sentence and a comment box. The default colors are the primary
     * "good sentence" style, and callers override them for the other style.
     */
    @Composable
    fun SentenceItem(
        title: String,
        content: String,
        comment: String,
        titleContentColor: Color = MaterialTheme.colorScheme.primary,
        titleContainerColor: Color = MaterialTheme.colorScheme.primaryContainer,
        commentFontColor: Color = MaterialTheme.typography.bodyMedium.color,
        commentContainerColor: Color = whiteF5
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .background(
                        titleContainerColor,
                        RoundedCornerShape(4.dp)
                    )
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The same drawable is used for both sentence kinds; only the tint changes between
                // them.
                Icon(
                    painter = painterResource(R.drawable.ic_sentense_good),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = titleContentColor
                )
                Text(
                    text = title,
                    color = titleContentColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Text(
                text = content,
                style = MaterialTheme.typography.titleSmall
            )
            // fillMaxWidth comes before background, so the comment box spans the full width even
            // for short comments.
            Text(
                text = comment,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(commentContainerColor)
                    .padding(8.dp),
                color = commentFontColor,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    /**
     * Explains how the overall level is computed, listing each sub-item with its weight; shown
     * only while weightState.isShow is true.
     */
    @Composable
    private fun WeightDialog() {
        val vm = LocalCompositionDetailVM.current
        val weightState = vm.weightState.collectAsState()
        // Returning early removes the Dialog from composition, which is how it closes once the
        // view model clears isShow.
        if (!weightState.value.isShow) return
        // Both a dismiss request outside the dialog and the close icon send ShowWeight(false), so
        // closing always goes through the view model.
        Dialog(
            onDismissRequest = {
                vm.dispatch(CompositionIntent.ShowWeight(false))
            }
        ) {
            Column(
                modifier = Modifier
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "作文等级说明",
                        modifier = Modifier.align(Alignment.Center),
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Color.Unspecified keeps the close drawable's own colors instead of tinting
                    // it.
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(16.dp)
                            .debouncedClick { vm.dispatch(CompositionIntent.ShowWeight(false)) },
                        tint = Color.Unspecified
                    )
                }
                Spacer(Modifier.height(16.dp))
                Text(
                    "作文整体等级由各分项等级及权重自动计算，各分项与权重：",
                    style = MaterialTheme.typography.titleSmall
                )
                // Items are numbered from 1. For example, the pair ("Content", 30) at index 0
                // renders as "1.Content  权重：30".
                weightState.value.weightList.forEachIndexed { index, item ->
                    Text(
                        text = "${index + 1}.${item.first}  权重：${item.second}",
                        color = fontTitleColor,
                        style = MaterialTheme.typography.titleSmall
                    )
                }

            }
        }
    }
}

/*
 * Shows one question's answer group for a class or a homework: a summary line, a wrapping row of
 * student chips, the chosen student's answer-sheet images and, on homework pages, an editor that
 * re-scores that student. The activity reads its Intent extras once and turns them into one of
 * three init intents for CommentStuVM, chosen by commentMode. The companion's start, startTemp and
 * startHomework write those extras. Every user action becomes a CommentStuIntent passed to
 * vm.dispatch, and the screen redraws from the view model's state flows.
 */
package com.jalrenex.report.ui.comment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.getLongOrNull
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.CommentStuVM
import com.jalrenex.report.vm.comment.LocalCommentStuVM
import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.singleClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.util.Log
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.ui.accent5
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.jalrenex.report.R
import com.jalrenex.report.bean.HomeworkCommentAnswerData
import com.jalrenex.report.driver.comment.CommentStuUiState
import java.math.BigDecimal
import androidx.compose.ui.text.font.FontWeight
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF5
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import androidx.compose.runtime.mutableStateListOf
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.photoview.PhotoActivity

/**
 * 学生讲评页面：根据 Intent 参数按 commentMode 初始化 CommentStuVM，
 * 并通过 LocalCommentStuVM 提供给界面。
 */
class CommentStuActivity : ComposeActivity() {

    /**
     * Builds the whole Compose tree. It collects each state flow of the activity-scoped view
     * model, dispatches the init intent that matches commentMode, finishes when the view model
     * asks, and hands everything to CommentStuContent inside a scaffold that provides the view
     * model.
     */
    @OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val focusManager = LocalFocusManager.current
            val softwareKeyboardController = LocalSoftwareKeyboardController.current
            val windowInfo = LocalWindowInfo.current
            val density = LocalDensity.current
            val context = LocalContext.current
            // The view model is bound to this activity's ViewModelStore. It therefore survives
            // recomposition and configuration changes, and it is the same instance that EditAnswer
            // later reads from LocalCommentStuVM.
            val vm: CommentStuVM = viewModel(viewModelStoreOwner = this@CommentStuActivity)
            val internalState = vm.internalState.collectAsState()
            val filterState = vm.filterState.collectAsState()
            val infoState = vm.infoState.collectAsState()
            val stuState = vm.stuState.collectAsState()
            // One loading state is shared by every sheet image. Whichever image last reported
            // loading, success or error decides whether each image box shows the spinner.
            val loadingState = remember { mutableStateOf<LoadingState>(LoadingState.IDLE) }
            // Scroll state of the inner scrolling column. EditAnswer's expand callback animates it
            // to its maximum so the editor comes into view.
            val scrollStateOfTab = rememberScrollState()
            val scope = rememberCoroutineScope()
            // containerSize is in pixels. These pixel sizes feed the image-height test, and they
            // are converted to dp with density only when a height is capped.
            val windowWidth = windowInfo.containerSize.width
            val windowHeight = windowInfo.containerSize.height

            // The lifecycle observer receives ON_CREATE when it joins the lifecycle, so the init
            // intent is dispatched once per activity instance. After a configuration change, the
            // new instance dispatches it again to the same kept view model.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val extras = intent.extras
                // With no extras, or no commentMode key, the page falls back to mode 1. A value
                // other than 1, 2 or 3 dispatches no init intent at all.
                val commentMode = extras?.getIntOrNull("commentMode") ?: 1
                when (commentMode) {
                    // Mode 1, written by start. Missing Int ids become -1, while schoolID,
                    // classType and classNum stay null. A statUnionID of 0 or less becomes null,
                    // so only a positive union id reaches the view model.
                    1 -> vm.dispatch(
                        CommentStuIntent.Init(
                            commentMode = commentMode,
                            item = extras?.getString("item") ?: "",
                            statID = extras?.getIntOrNull("statID") ?: -1,
                            schoolID = extras?.getIntOrNull("schoolID"),
                            classType = extras?.getIntOrNull("classType"),
                            classNum = extras?.getString("classNum"),
                            subjectID = extras?.getIntOrNull("subjectID") ?: -1,
                            isObjective = extras?.getBoolean("isObjective") ?: false,
                            statClassID = extras?.getIntOrNull("statClassID") ?: -1,
                            statSchoolID = extras?.getIntOrNull("statSchoolID") ?: -1,
                            statUnionID = extras?.getIntOrNull("statUnionID")?.takeIf { it > 0 },
                            isItemScore = extras?.getBoolean("isItemScore") ?: false,
                            isUnion = extras?.getBoolean("isUnion") ?: false
                        )
                    )
                    // Mode 2, written by startTemp. It reads examID, questionNum, sheetDetailID as
                    // a Long and markInfoPointID instead of the stat ids. Missing numbers become
                    // -1 or -1L, and a missing questionNum or item becomes an empty string.
                    2 -> vm.dispatch(
                        CommentStuIntent.InitTemp(
                            commentMode = commentMode,
                            item = extras?.getString("item") ?: "",
                            schoolID = extras?.getIntOrNull("schoolID"),
                            examID = extras?.getIntOrNull("examID") ?: -1,
                            classNum = extras?.getString("classNum"),
                            subjectID = extras?.getIntOrNull("subjectID") ?: -1,
                            questionNum = extras?.getString("questionNum") ?: "",
                            sheetDetailID = extras?.getLongOrNull("sheetDetailID") ?: -1L,
                            markInfoPointID = extras?.getIntOrNull("markInfoPointID") ?: -1,
                            isObjective = extras?.getBoolean("isObjective") ?: false
                        )
                    )
                    // Mode 3, written by startHomework. The arguments are passed by position, so
                    // their order must match InitHomework's parameters. Missing Ints become -1,
                    // missing Booleans false, and classNum may stay null.
                    3 -> vm.dispatch(
                        CommentStuIntent.InitHomework(
                            commentMode,
                            extras?.getIntOrNull("scoreMode") ?: -1,
                            extras?.getIntOrNull("homeworkID") ?: -1,
                            extras?.getBoolean("isWhole") ?: false,
                            extras?.getString("classNum"),
                            extras?.getString("item") ?: "",
                            extras?.getString("questionNum") ?: "",
                            extras?.getBoolean("isObjective") ?: false,
                            extras?.getIntOrNull("selectType") ?: -1
                        )
                    )
                }
            }
            // 处理关闭
            LaunchedEffect(internalState.value.triggerFinish) {
                // The effect is keyed on the flag and re-runs whenever the flag changes, but it
                // only acts once the flag is true.
                if (internalState.value.triggerFinish) {
                    // The result is set before finishing, so a caller that opened the page through
                    // an ActivityResultLauncher receives RESULT_OK. Leaving through the title
                    // bar's back action calls finish without this step.
                    setResult(Activity.RESULT_OK)
                    // 还原屏幕方向
                    this@CommentStuActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                    finish()
                }
            }

            InitSystemBar()

            // Providing vm here is what lets EditAnswer read it through LocalCommentStuVM.current
            // rather than as a parameter. EditAnswer must therefore stay inside this scaffold.
            JZJXViewModelScaffold(LocalCommentStuVM provides vm) {
                CommentStuContent(
                    focusManager, softwareKeyboardController, vm, scrollStateOfTab,
                    internalState, infoState, scope, stuState, density,
                    windowWidth, windowHeight, context, loadingState, filterState
                )
            }
        }
    }

    /**
     * 页面主体：标题栏、答案概况、作答图片列表、编辑入口及班级筛选弹窗。
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun CommentStuContent(
        manager: FocusManager,
        controller: SoftwareKeyboardController?,
        vm: CommentStuVM,
        scrollState: ScrollState,
        pageState: State<CommentStuUiState.InternalState>,
        summaryState: State<CommentStuUiState.InfoState>,
        scope: CoroutineScope,
        imageState: State<CommentStuUiState.StuState>,
        density: Density,
        screenWidth: Int,
        screenHeight: Int,
        context: Context,
        loadingState: MutableState<LoadingState>,
        filterState: State<CommentStuUiState.FilterState>
    ) {
        // Tapping any free area clears focus and hides the soft keyboard. The constant key keeps
        // the tap detector from being restarted on each recomposition.
        Column(
            modifier = Modifier
                .pointerInput("keyboardHide") {
                    // 点击空白处收起键盘
                    detectTapGestures {
                        manager.clearFocus()
                        controller?.hide()
                    }
                }
                .fillMaxSize()
                .background(Color.White)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Homework pages (commentMode 3) title the bar 作业讲评 and hide the filter action. Modes
            // 1 and 2 show 学生名单 with a 筛选 action that dispatches ShowFilter(true) to open the
            // class dialog below.
            TitleBar(
                title = if (pageState.value.commentMode == 3) "作业讲评" else "学生名单",
                onBack = { finish() }
            ) {
                // 按班级筛选
                if (pageState.value.commentMode != 3) {
                    Text(
                        text = "筛选",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .singleClick { vm.dispatch(CommentStuIntent.ShowFilter(true)) },
                        color = fontTitleColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            //答案信息
            val summary = summaryState.value
            // The summary picks its prefix by case: objective questions get 选项：, non-objective
            // questions with scoreMode 0 show the bare answer, and any other scoreMode gets 分数段：.
            // The proportion is a fraction scaled by 100 before percent(), so 0.125 is passed as
            // 12.5.
            Text(
                text = if (summary.isObjective) {
                    "选项：" + summary.answer + "（" + summary.total + "人，占比" + (summary.proportion * 100.0).percent() + "）"
                } else if (pageState.value.scoreMode == 0) {
                    summary.answer + "（" + summary.total + "人，占比" + (summary.proportion * 100.0).percent() + "）"
                } else {
                    "分数段：" + summary.answer + "（" + summary.total + "人，占比" + (summary.proportion * 100.0).percent() + "）"
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp), color = fontTitleColor,
                style = MaterialTheme.typography.bodyLarge
            )
            // weight(1f) gives this column the height left below the title and summary. As a
            // result only the chips, the images and the editor scroll.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // filterRow emits one chip per student straight into this FlowRow's scope,
                    // which spaces them 8 dp apart in both directions.
                    filterRow(vm, imageState, pageState)
                }
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(Color.White)
                )
                //图片列表
                val data = imageState.value.imgUrls
                // A null image list and an empty one both show the placeholder. The forEach below
                // then draws nothing, since it is skipped on null and has no items on empty.
                if (data == null || data.isEmpty()) {
                    EmptyView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(vertical = 16.dp),
                        placeholder = com.jalrenex.lib.R.drawable.img_state_empty_img,
                        msg = "无作答图片"
                    )
                }
                // Each image keeps its own height state. It stays Unspecified, which lets the
                // image fill the width with FillWidth, until a loaded image turns out too tall for
                // the screen.
                data?.forEach { imageItem ->
                    // 图片过高时限制的显示高度，未限制时按宽度填充
                    var imgHeight by remember { mutableStateOf(Dp.Unspecified) }
                    Box(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                    ) {
                        // Both modifier branches open PhotoActivity with the full current URL list
                        // and the tapped URL as the starting picture. Only the capped branch adds
                        // a fixed height.
                        AsyncImage(
                            model = imageItem,
                            contentDescription = null,
                            modifier = if (imgHeight == Dp.Unspecified) Modifier.singleClick {
                                PhotoActivity.start(context, imageState.value.imgUrls.orEmpty(), defUri = imageItem)
                            }
                            else Modifier
                                .height(imgHeight)
                                .singleClick {
                                    PhotoActivity.start(context, imageState.value.imgUrls.orEmpty(), defUri = imageItem)
                                },
                            onLoading = {
                                loadingState.value = LoadingState.LOADING
                            },
                            onSuccess = {
                                loadingState.value = LoadingState.SUCCESS
                                val intrinsicSize = it.painter.intrinsicSize
                                // 按屏幕宽度缩放后超出屏幕高度的图片，限制为屏幕高度
                                val scaledHeight = intrinsicSize.height * screenWidth / intrinsicSize.width
                                if (scaledHeight > screenHeight) {
                                    // Reached when the height, scaled to the screen width, exceeds
                                    // the screen height. For example, a 1000×3000 image on a 1080
                                    // px wide screen scales to 3240 px; on a 2340 px tall screen
                                    // this is capped to 2340 px expressed in dp and drawn with
                                    // FillHeight.
                                    imgHeight = with(density) { screenHeight.toDp() }
                                }
                            },
                            onError = {
                                loadingState.value = LoadingState.ERROR
                            },
                            contentScale = if (imgHeight == Dp.Unspecified) ContentScale.FillWidth else ContentScale.FillHeight
                        )

                        // The spinner reads the shared loadingState. While its value is LOADING,
                        // every image box draws a 50 dp spinner centred over its image.
                        if (loadingState.value == LoadingState.LOADING) CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(50.dp)
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                //编辑控件
                if (pageState.value.commentMode == 3) EditAnswer {
                    // The editor is shown only in homework mode. When it expands, this launches a
                    // scroll to the maxValue read as the coroutine runs, which brings the editor
                    // into view.
                    scope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                }
            }
        }//父column
        // Placed outside the parent Column so the dialog does not take part in the column's
        // layout. It needs a class filter and a chosen class to show.
        val classFilter = filterState.value.classFilter
        val cls = filterState.value.cls
        // The dialog is composed only when both a class filter and a chosen class exist; isShow
        // decides whether it is visible. Selecting dispatches SelectFilter, dismissing dispatches
        // ShowFilter(false) and confirming dispatches ConfirmFilter, leaving the outcome to the
        // view model.
        if (classFilter != null && cls != null) BottomFilterDialog(
            isShow = filterState.value.isShow,
            filter = classFilter,
            selectedItem = cls,
            title = classFilter.name,
            onSelected = { vm.dispatch(CommentStuIntent.SelectFilter(it)) },
            onDismiss = { vm.dispatch(CommentStuIntent.ShowFilter(false)) },
            onConfirm = { vm.dispatch(CommentStuIntent.ConfirmFilter) }
        )
    }

    /**
     * Function value that finishes whichever CommentStuActivity instance is passed to it.
     */
    private val onBackClick = { stu: CommentStuActivity ->
        stu.finish()
    }

    /**
     * Union class label. It is drawn only for a union page whose classNum is null or blank, shows
     * unionClass, and opens the class filter on tap, like the 筛选 action.
     */
    @Composable
    private fun BoxScope.classTitle(
        internalState: State<CommentStuUiState.InternalState>,
        vm: CommentStuVM
    ) {
        if (internalState.value.isUnion && internalState.value.classNum.isNullOrBlank()) {
            Text(
                text = "班级：" + internalState.value.unionClass,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.CenterEnd)
                    .clickNoRipple {
                        vm.dispatch(CommentStuIntent.ShowFilter(true))
                    },
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp
            )
        }
    }

    /**
     * Chooses the chip style by isWhole: whole-question pages use StudentItemWhole and all others
     * use StudentItem. A chip counts as selected when its studentID equals the student state's
     * stuID.
     */
    @Composable
    private fun FlowRowScope.filterRow(
        vm: CommentStuVM,
        studentState: State<CommentStuUiState.StuState>,
        internalState: State<CommentStuUiState.InternalState>
    ) {
        // The chips come from vm.stuList, read directly from the view model, not from one of the
        // collected flows.
        vm.stuList.forEach { item ->
            val isSelect = studentState.value.stuID == item.studentID
            if (internalState.value.isWhole) {
                StudentItemWhole(
                    internalState.value.scoreMode,
                    item,
                    isSelect,
                    remember(vm) {
                        {
                            // The click lambda is remembered per vm and receives the clicked
                            // entity, so it captures no loop item and the same instance is reused
                            // across recompositions. It sends the student's id and sheet URLs in
                            // ClickStu.
                            vm.dispatch(
                                CommentStuIntent.ClickStu(
                                    it.studentID,
                                    it.sheetUrls
                                )
                            )
                        }
                    }
                )
            } else {
                StudentItem(
                    commentMode = internalState.value.commentMode,
                    scoreMode = internalState.value.scoreMode,
                    isObjective = internalState.value.isObjective,
                    entity = item,
                    isSelected = isSelect,
                    onClick = remember(vm) {
                        {
                            // Same remembered callback as the whole-question branch, so both chip
                            // styles dispatch an identical ClickStu for a student.
                            vm.dispatch(
                                CommentStuIntent.ClickStu(
                                    it.studentID,
                                    it.sheetUrls
                                )
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Makes the same state change as the inline onLoading callback in CommentStuContent.
     */
    private fun onImageLoading(loadingState: MutableState<LoadingState>) {
        loadingState.value = LoadingState.LOADING
    }

    /**
     * Marks the shared image state as ERROR, which hides the spinner that is drawn only during
     * LOADING.
     */
    private fun onImageError(loadingState: MutableState<LoadingState>) {
        loadingState.value = LoadingState.ERROR
    }

    // Picks the sheet image height from its intrinsic size and the available space
    private fun onImageSuccess(
        density: Density,
        loadingState: MutableState<LoadingState>,
        containerWidth: Int,
        containerHeight: Int,
        imageHeight: MutableState<Dp>,
        it: AsyncImagePainter.State.Success
    ) {
        // Sizes come from the Android drawable of the successful result, as pixel floats, and are
        // compared with the container size, also in pixels.
        loadingState.value = LoadingState.SUCCESS
        val width = it.result.drawable.intrinsicWidth.toFloat()
        val height = it.result.drawable.intrinsicHeight.toFloat()
        if (height > width && width > containerWidth.toFloat()) {
            imageHeight.value = with(density) {
                ((containerWidth.toFloat() - height / width) * density.density).toDp()
            }
            return
        }
        val maxHeight = containerHeight.toFloat()
        // Images taller than 80% of the container are set to 30% of the container height. With a
        // 2000 px container, an 1800 px image exceeds 1600 px and gets 600 px converted to dp.
        imageHeight.value = if (height > 0.8f * maxHeight) {
            // In debug builds each branch logs its own tag under ImageCount, so the chosen branch
            // shows in the log.
            if (ClientUtil.isDebug()) {
                Log.i("ImageCount", "3")
            }
            with(density) { (maxHeight * 0.3f).toDp() }
        } else if (width < containerWidth * 0.3f) {
            if (ClientUtil.isDebug()) {
                Log.i("ImageCount", "4")
            }
            // Narrow images, under 30% of the container width, take their pixel height times
            // density as pixels. This converts back to a dp value equal to the pixel height: a 200
            // px tall image at density 2.75 gives 550 px, which is 200 dp.
            with(density) { (height * density.density).toDp() }
        } else {
            if (ClientUtil.isDebug()) {
                Log.i("ImageCount", "5")
            }
            // Any other image gets Unspecified, which leaves its height to its own layout.
            Dp.Unspecified
        }
    }

    /**
     * Starts an animated scroll back to the top on the given scope and returns at once, without
     * waiting for the animation to end.
     */
    private fun scrollToTop(scope: CoroutineScope, scrollState: ScrollState) {
        scope.launch {
            scrollState.animateScrollTo(0)
        }
    }

    /**
     * Forwards the picked filter item to the view model unchanged.
     */
    private fun onSelectFilter(vm: CommentStuVM, it: FilterItemEntityV2) {
        vm.dispatch(CommentStuIntent.SelectFilter(it))
    }

    /**
     * Hides the filter dialog by dispatching ShowFilter(false).
     */
    private fun onHideFilter(vm: CommentStuVM) {
        vm.dispatch(CommentStuIntent.ShowFilter(false))
    }

    /**
     * Applies the picked filter through ConfirmFilter. What changes after that is up to the view
     * model.
     */
    private fun onConfirmFilter(vm: CommentStuVM) {
        vm.dispatch(CommentStuIntent.ConfirmFilter)
    }

    /**
     * Plain student chip. It labels the student with or without a score and styles the chip by
     * whether it is selected.
     */
    @Composable
    private fun StudentItem(
        commentMode: Int,
        scoreMode: Int,
        isObjective: Boolean,
        entity: CommentStuEntity,
        isSelected: Boolean,
        onClick: (CommentStuEntity) -> Unit
    ) {
        // In homework mode (3) the score is shown only when scoreMode is 1 and a score exists. In
        // the exam modes it is shown whenever a score exists and the question is not objective,
        // formatted by scaleNumber and followed by 分.
        val name = if (commentMode == 3) {
            if (scoreMode == 1 && entity.score != null) {
                "${entity.studentName}(${entity.score.scaleNumber()}分)"
            } else {
                entity.studentName
            }
        } else {
            if (entity.score != null && !isObjective) {
                "${entity.studentName}(${entity.score.scaleNumber()}分)"
            } else {
                entity.studentName
            }
        }
        // The selected chip is filled with the primary colour and has no click handler, so tapping
        // the current student does nothing. Unselected chips are bordered and clickable.
        if (isSelected) {
            Text(
                text = name, modifier = Modifier
                    .background(
                        MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(8.dp),
                color = Color.White,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        } else {
            Text(
                text = name, modifier = Modifier
                    .border(0.5.dp, colorBorder, shape = RoundedCornerShape(4.dp))
                    .padding(8.dp)
                    .clickNoRipple { onClick(entity) },
                color = fontTitleColor,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * 学生条目
     * 专注于展示学生
     */
    @Composable
    private fun StudentItemWhole(
        scoreMode: Int,
        entity: CommentStuEntity,
        isSelected: Boolean,
        onClick: (CommentStuEntity) -> Unit,
    ) {
        // Students whose recognitionStatus is not NORMAL use accent5 for the fill, the border and
        // the text instead of the primary and title colours.
        val isNormal = entity.recognitionStatus == RecognitionStatus.NORMAL
        val color = if (isNormal) MaterialTheme.colorScheme.primary else accent5
        val name: String
        // Without a score the label is the bare name. With a score, an objective entity shows the
        // name plus extraName, scoreMode 1 shows the score in 分, and any other scoreMode treats
        // the score as a fraction, so 0.85 reaches percent() as 85.0. A null extraName adds
        // nothing.
        if (entity.score != null) {
            if (entity.isObject) {
                name = "${entity.studentName}${entity.extraName ?: ""}"
            } else {
                if (scoreMode == 1) {
                    name = "${entity.studentName}(${entity.score.scaleNumber()}分)${entity.extraName ?: ""}"
                } else {
                    name =
                        "${entity.studentName}(${(entity.score * 100).percent()})${entity.extraName ?: ""}"
                }
            }
        } else {
            name = entity.studentName
        }
        // A selected chip is filled with the status colour and cannot be clicked. Unselected chips
        // stay clickable: normal ones have the standard border, and the others use accent5.
        if (isSelected) {
            Text(
                modifier = Modifier
                    .background(color, RoundedCornerShape(4.dp))
                    .padding(8.dp),
                textAlign = TextAlign.Center,
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                color = Color.White
            )
        } else if (isNormal) {
            Text(
                modifier = Modifier
                    .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                    .padding(8.dp)
                    .clickNoRipple { onClick(entity) },
                textAlign = TextAlign.Center,
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                color = fontTitleColor
            )
        } else {
            //识别异常学生
            Text(
                modifier = Modifier
                    .border(0.5.dp, accent5, RoundedCornerShape(4.dp))
                    .padding(8.dp)
                    .clickNoRipple { onClick(entity) },
                textAlign = TextAlign.Center,
                text = name,
                style = MaterialTheme.typography.bodyMedium,
                color = accent5
            )
        }
    }

    // Editable answer section for the selected student: the expand toggle, the input
    // for the question type and the confirm and cancel controls.
    @Composable
    private fun EditAnswer(onExpand: () -> Unit) {
        // The editor reads the view model from the composition local and collects its own flows,
        // so changes to the edit state recompose only this section.
        val vm: CommentStuVM = LocalCommentStuVM.current
        val internalState by vm.internalState.collectAsState()
        val editState: CommentStuUiState.EditState by vm.editState.collectAsState()
        val stuState by vm.stuState.collectAsState()

        // The selected student is found in stuList by stuID, and the answer data is looked up by
        // that student's id. When either is missing, data is null and the editor is not drawn.
        val entity = vm.stuList.firstOrNull {it.studentID == stuState.stuID}
        val data: HomeworkCommentAnswerData? = entity?.let { vm.answerMap[it.studentID] }

        // Each time the edit state becomes SUCCESS, the result is set to RESULT_OK. The caller
        // then learns an edit was saved even if the page is left through the back action, which
        // finishes without setting a result.
        LaunchedEffect(editState.loadingState) {
            if (editState.loadingState == LoadingState.SUCCESS) {
                setResult(RESULT_OK)
            }
        }

        // The early return comes after the LaunchedEffect, so the effect stays in the composition
        // while the editor is hidden on an error or when there is no answer data.
        if (editState.loadingState == LoadingState.ERROR || data == null) return

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .clickNoRipple {
                        // editState still holds the value from before the toggle, so the scroll
                        // runs only when opening the editor, just before ExpandEdit flips the
                        // flag.
                        if (!editState.isExpand) onExpand()
                        vm.dispatch(CommentStuIntent.ExpandEdit(!editState.isExpand))
                    },
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painterResource(R.drawable.ic_hw_edit_answer), null,
                    modifier = Modifier.size(16.dp), tint = Color.Unspecified
                )
                Text(
                    text = "修改",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The input depends on the question: objective questions get option chips. With
            // scoreMode 0, whole-question pages get a percent field and the others a
            // right/half/wrong judgment. Any other scoreMode gets a score field, with
            // data.totalScore as the full score.
            if (editState.isExpand) {
                if (internalState.isObjective) {
                    // Tapping an unselected chip sends its character code through selectOption.
                    // Tapping a selected chip sends SelectOption(0) through selectFirstOption.
                    EditObjective(
                        modifier = Modifier.fillMaxWidth(),
                        vm.optionAscIIList,
                        vm.selectedOptionList,
                        { addOption(vm) },
                        { removeOption(vm) },
                        { selectOption(vm, it) },
                        { selectFirstOption(vm) }
                    )

                    // Confirm is enabled only while no save is loading and at least one option is
                    // chosen. Cancel collapses the editor through ExpandEdit(false).
                    EditConfirm(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = editState.loadingState != LoadingState.LOADING &&
                                vm.selectedOptionList.isNotEmpty(),
                        { collapseEditFirst(vm) },
                        { confirmEditFirst(vm) }
                    )
                } else {
                    if (internalState.scoreMode == 0) {
                        if (internalState.isWhole) {
                            // The percent text goes to the view model raw. Nothing here checks its
                            // range or format.
                            EditPercent(
                                modifier = Modifier.fillMaxWidth(),
                                editState.inputPercent,
                                { inputPercent(vm, it) }
                            )
                            // Confirm needs non-blank percent text and no save in progress.
                            EditConfirm(
                                modifier = Modifier.fillMaxWidth(),
                                enabled = editState.loadingState != LoadingState.LOADING &&
                                        editState.inputPercent.isNotBlank(),
                                { collapseEditSecond(vm) },
                                { confirmEditSecond(vm) }
                            )
                        } else {
                            // The current judgment comes from editState and may be null before the
                            // user picks one.
                            EditJudgment(
                                modifier = Modifier.fillMaxWidth(),
                                editState.judgment,
                                { switchJudgment(vm, it) }
                            )
                            // Confirm stays disabled until a judgment has been picked.
                            EditConfirm(
                                modifier = Modifier.fillMaxWidth(),
                                enabled = editState.loadingState != LoadingState.LOADING &&
                                        editState.judgment != null,
                                { collapseEditThird(vm) },
                                { confirmEditThird(vm) }
                            )
                        }
                    } else {
                        // The full score shown beside the field comes from the student's answer
                        // data. The score text is sent to the view model unchecked.
                        EditSubjective(
                            modifier = Modifier.fillMaxWidth(),
                            data.totalScore, editState.inputScore,
                            { inputScore(vm, it) }
                        )
                        // Confirm needs non-blank score text and no save in progress.
                        EditConfirm(
                            modifier = Modifier.fillMaxWidth(),
                            enabled = editState.loadingState != LoadingState.LOADING &&
                                    editState.inputScore.isNotBlank(),
                            { collapseEditFourth(vm) },
                            { confirmEditFourth(vm) }
                        )
                    }
                }
            }
        }
    }

    // Edit-panel actions of the answer editor (add and remove options, select an option,
    // collapse, confirm and input values), sent to the view model.
    private fun addOption(vm: CommentStuVM) = vm.dispatch(CommentStuIntent.AddOption)

    /**
     * Each helper maps one editor action to one intent, and the view model owns the effect.
     */
    private fun removeOption(vm: CommentStuVM) = vm.dispatch(CommentStuIntent.RemoveOption)

    /**
     * The value is passed through unchanged. When it comes from EditObjective, it is an option's
     * character code.
     */
    private fun selectOption(vm: CommentStuVM, index: Int) =
        vm.dispatch(CommentStuIntent.SelectOption(index))

    /**
     * Sends 0 as the option value. EditObjective calls this when a chip that is already selected
     * is tapped.
     */
    private fun selectFirstOption(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.SelectOption(0))

    /**
     * The four collapse helpers all send ExpandEdit(false), and the four confirm helpers all send
     * ConfirmEdit(). The numbered pairs therefore dispatch identical intents.
     */
    private fun collapseEditFirst(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditFirst(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    /**
     * Raw field text, sent on every change.
     */
    private fun inputPercent(vm: CommentStuVM, it: String) =
        vm.dispatch(CommentStuIntent.InputPercent(it))

    private fun collapseEditSecond(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditSecond(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    /**
     * Receives one of ZERO, 0.5 or ONE from EditJudgment's fixed list.
     */
    private fun switchJudgment(vm: CommentStuVM, it: BigDecimal) =
        vm.dispatch(CommentStuIntent.SwitchJudgment(it))

    private fun collapseEditThird(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditThird(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    /**
     * Raw score text from the subjective field, sent on every change.
     */
    private fun inputScore(vm: CommentStuVM, it: String) =
        vm.dispatch(CommentStuIntent.InputScore(it))

    private fun collapseEditFourth(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ExpandEdit(false))

    private fun confirmEditFourth(vm: CommentStuVM) =
        vm.dispatch(CommentStuIntent.ConfirmEdit())

    /**
     * Objective answer editor. A row of remove and add buttons sits above one chip per option
     * code, and each selected chip is tinted by its place in the selection order.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    private fun EditObjective(
        modifier: Modifier = Modifier,

        options: List<Int>,

        selectedItem: List<Int>,

        onAdd: () -> Unit,
        onRemove: () -> Unit,

        onClick: (option: Int) -> Unit,
        onClear: () -> Unit,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both buttons share this 38×34 dp size, whose width matches the minimum width
                // that getCardState gives to option chips.
                val (wBtn, hBtn) = 38.dp to 34.dp
                Box(
                    modifier = Modifier
                        .size(wBtn, hBtn)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .clickNoRipple { onRemove() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_remove),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = fontContentColor
                    )
                }

                Box(
                    modifier = Modifier
                        .size(wBtn, hBtn)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .clickNoRipple { onAdd() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_add),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = fontContentColor
                    )
                }
            }

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Selection is tested by value, so a code that appears twice in selectedItem is
                // still a single selected chip.
                options.forEach { option ->
                    val isSelected = selectedItem.contains(option)
                    // The label is the option letter given by the option's character code.
                    Text(
                        modifier = Modifier
                            .background(
                                if (isSelected) {
                                    // indexOf is always below size, so the modulo leaves the index
                                    // unchanged. With three picks, the chips get alphas 1.0, about
                                    // 0.87 and about 0.73, in the order they were picked.
                                    computeChipColor(
                                        selectedItem.indexOf(option) % selectedItem.size,
                                        selectedItem.size
                                    )
                                } else {
                                    whiteF5
                                },
                                RoundedCornerShape(4.dp)
                            )
                            .height(34.dp)
                            .padding(horizontal = 8.dp)
                            .clickNoRipple {
                                // An unselected chip reports its own code, while a selected chip
                                // calls onClear instead of deselecting only itself.
                                if (!isSelected) {
                                    onClick(option)
                                } else {
                                    onClear()
                                }
                            }
                        ,
                        text = Char(option).toString(),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        color = if (isSelected) whiteF5 else fontTitleColor,
                    )
                }
            }
        }
    }

    /**
     * Chip row for objective scoring. It draws one chip per character code plus a trailing 未填 chip
     * for index 0, and all clicks go through clickIntervalNoRipple with a 100L argument.
     */
    @Composable
    private fun FlowRowScope.ObjectiveOptionsContent(
        // 选项(字符编码)
        scores: List<Int>,
        // 选中的选项
        options: List<Int>,
        configScore: (Int) -> Unit,
        configUnfill: () -> Unit,
    ) {
        scores.forEach {
            val selected by remember {
                derivedStateOf { options.containsIndex(it) }
            }
            // Tapping a chip passes its character code to configScore.
            val cardState = Modifier.getCardState(selected).clickIntervalNoRipple(100L) {
                configScore.invoke(it)
            }
            Text(
                modifier = cardState,
                text = Char(it).toString(),
                style = MaterialTheme.typography.bodyMedium,
                color = selected.takeIf { s -> s }?.let {
                    Color.White
                } ?: fontTitleColor, textAlign = TextAlign.Center
            )
        }
        // 未填下标为:0
        val selected = options.containsIndex(0)
        // The 未填 chip counts as selected when the options contain 0, and tapping it calls
        // configUnfill.
        val cardState = Modifier.getCardState(selected).clickIntervalNoRipple(100L) {
            configUnfill.invoke()
        }
        Text(
            modifier = cardState,
            text = "未填",
            style = MaterialTheme.typography.bodyMedium,
            color = selected.takeIf { it } ?.let {
                Color.White
            } ?: fontTitleColor, textAlign = TextAlign.Center
        )
    }

    /**
     * 该index是否选中
     */
    private inline fun List<Int>.containsIndex(index: Int): Boolean = this.contains(index)

    /** Background of a selected option chip: the theme colour, lighter for each later pick. */
    private fun computeChipColor(index: Int, total: Int): Color =
        themeColor.copy(alpha = 1f - 0.4f * index / total)

    /**
     * Order matters. widthIn sets a 38 dp minimum, the fill or border comes next, and padding is
     * applied last, so the fill or border also covers the 8 dp of vertical padding.
     */
    @Composable
    private inline fun Modifier.getCardState(selected: Boolean): Modifier {
        return this.widthIn(min = 38.dp).then(
            if (selected) background(
                MaterialTheme.colorScheme.primary,
                RoundedCornerShape(4.dp),
            ) else border(
                0.5.dp,
                colorBorder,
                RoundedCornerShape(4.dp)
            )
        ).padding(vertical = 8.dp)
    }

    /**
     * 主观分数编辑框
     */
    @Composable
    private fun EditSubjective(
        modifier: Modifier = Modifier,
        // 满分
        fullScore: Double?,
        // 学生填写的分数
        score: String,
        onChangeScore: (String) -> Unit
    ) {
        // Subjective score row. The full score is formatted with scaleNumber(1), or shown as -
        // when null, and the field opens a number keyboard.
        val focusManager = LocalFocusManager.current
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        Row(
            modifier, horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 满分
            Text(
                text = "满分：${fullScore?.scaleNumber(1) ?: "-"}分", color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
            // 输入框
            CustomTextFieldV2(
                modifier = Modifier
                    .width(76.dp)
                    .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                value = score,
                onValueChange = remember(onChangeScore) {
                    // 分数变化
                    { str: String -> onChangeScore(str) }
                },
                textStyle = LocalTextStyle.current.copy(color = fontTitleColor, fontSize = 14.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                keyboardActions = KeyboardActions(
                    remember(focusManager, softwareKeyboardController) {
                        // 收起键盘
                        { _: KeyboardActionScope ->
                            focusManager.clearFocus()
                            // On the done action, focus is cleared before the keyboard is hidden,
                            // so the field also loses its cursor.
                            softwareKeyboardController?.hide()
                        }
                    }
                )
            )
            // 分
            Text(
                text = "分", color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    companion object {
        /**
         * Passes the text straight to onChange, with no checks.
         */
        fun subjectiveValueChanged(onChange: (String) -> Unit, it: String) {
            onChange(it)
        }

        fun subjectiveDone(
            focusManager: FocusManager,
            softwareKeyboardController: SoftwareKeyboardController?,
            keyboardActionScope: KeyboardActionScope
        ) {
            // Makes the same moves as the subjective field's done action: clear focus, then hide
            // the keyboard if a controller exists.
            focusManager.clearFocus()
            softwareKeyboardController?.hide()
        }
    

        /**
         * 考试部分的入口
         *
         * @param context 上下文
         */
        fun start(
            context: Context?,
            item: String,
            statID: Int,
            schoolID: Int?,
            classType: Int?,
            classNum: String?,
            subjectID: Int,
            isObjective: Boolean,
            statClassID: Int,
            statSchoolID: Int,
            statUnionID: Int?,
            isItemScore: Boolean,
            isUnion: Boolean,
        ) {
            // Nothing happens when context is null. Each key written below must match the key that
            // onCreate reads for mode 1.
            context?.let {
                val bndl = Bundle().apply {
                    putInt("commentMode", 1)
                    putString("item", item)
                    putInt("statID", statID)
                    // Nullable ids are written only when present, so getIntOrNull in onCreate
                    // yields null for them.
                    schoolID?.let {
                        putInt("schoolID", it)
                    }
                    classType?.let {
                        putInt("classType", it)
                    }
                    classNum?.let {
                        putString("classNum", it)
                    }
                    putInt("subjectID", subjectID)
                    putBoolean("isObjective", isObjective)
                    putInt("statClassID", statClassID)
                    putInt("statSchoolID", statSchoolID)
                    // A missing statUnionID and one of 0 or less both end up as null once onCreate
                    // reads them.
                    statUnionID?.let {
                        putInt("statUnionID", it)
                    }
                    putBoolean("isItemScore", isItemScore)
                    putBoolean("isUnion", isUnion)
                }
                // The Intent names this activity explicitly and carries the whole bundle.
                Intent(context, CommentStuActivity::class.java)
                    .also {
                        it.putExtras(bndl)
                    }.apply {
                        context.startActivity(this)
                    }
            }
        }

        /**
         * 临时题的入口
         *
         * @param context 上下文
         */
        @JvmOverloads
        fun startTemp(
            context: Context?,
            item: String,
            schoolID: Int?,
            examID: Int,
            classType: Int?,
            classNum: String?,
            subjectID: Int,
            questionNum: String,
            sheetDetailID: Long,
            markInfoPointID: Int,
            isObjective: Boolean,
        ) {
            // Same null-context guard. The keys below must match what onCreate reads for mode 2.
            context?.let {
                val bndl = Bundle().apply {
                    putInt("commentMode", 2)
                    putString("item", item)
                    schoolID?.let {
                        putInt("schoolID", it)
                    }
                    putInt("examID", examID)
                    classType?.let {
                        putInt("classType", it)
                    }
                    classNum?.let {
                        putString("classNum", it)
                    }
                    putInt("subjectID", subjectID)
                    putString("questionNum", questionNum)
                    // Written as a Long, so it has to be read with getLongOrNull, as onCreate
                    // does.
                    putLong("sheetDetailID", sheetDetailID)
                    putInt("markInfoPointID", markInfoPointID)
                    putBoolean("isObjective", isObjective)
                }
                Intent(context, CommentStuActivity::class.java)
                    .also {
                        it.putExtras(bndl)
                    }.apply {
                        context.startActivity(this)
                    }
            }
        }

        /**
         * 作业部分的入口
         *
         * @param context 上下文
         *
         * [scoreMode] 修改分数模式
         */
        fun startHomework(
            context: Context?,
            scoreMode: Int,
            homeworkID: Int,
            isWhole: Boolean,
            classNum: String?,
            item: String,
            questionNum: String,
            isObjective: Boolean,
            selectType: Int,
            launcher: ActivityResultLauncher<Intent>? = null,
        ) {
            // The keys below must match the positional InitHomework call in onCreate.
            context?.let {
                val bndl = Bundle().apply {
                    putInt("commentMode", 3)
                    putInt("scoreMode", scoreMode)
                    putInt("homeworkID", homeworkID)
                    putBoolean("isWhole", isWhole)
                    classNum?.let {
                        putString("classNum", classNum)
                    }
                    putString("item", item)
                    putString("questionNum", questionNum)
                    putBoolean("isObjective", isObjective)
                    putInt("selectType", selectType)
                }
                Intent(context, CommentStuActivity::class.java).also {
                    it.putExtras(bndl)
                }.apply {
                    // Without a launcher the page is simply started. With one, the caller receives
                    // the result: RESULT_OK after a saved edit or a finish trigger, and the
                    // platform's default result otherwise.
                    if (launcher == null) {
                        context.startActivity(this)
                    } else {
                        launcher.launch(this)
                    }
                }
            }
        }
}

    /**
     * Three-way judgment picker: wrong, half and correct, stored as 0, 0.5 and 1.
     */
    @Composable
    private fun EditJudgment(
        modifier: Modifier = Modifier,
        answer: BigDecimal?,
        onClick: (BigDecimal) -> Unit
    ) {
        // The fixed list of values is remembered, so it is built once for this position in the
        // composition.
        val judgment = remember {
            mutableStateListOf(BigDecimal.ZERO, 0.5.toBigDecimal(), BigDecimal.ONE)
        }
        FlowRow(modifier, Arrangement.spacedBy(8.dp), Arrangement.spacedBy(16.dp)) {
            judgment.forEach {
                // compareTo is used because BigDecimal.equals also compares scale: 0.5 and 0.50
                // are equal by compareTo but not by equals. A null answer selects nothing.
                val isSelect = answer != null && it.compareTo(answer) == 0
                val itemMod = Modifier
                    .size(34.dp)
                    .then(
                        when (isSelect) {
                            true -> {
                                Modifier.background(
                                    MaterialTheme.colorScheme.primary,
                                    RoundedCornerShape(4.dp)
                                )
                            }
                            false -> {
                                Modifier.border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                            }
                        }
                    )
                Box(itemMod, contentAlignment = Alignment.Center) {
                    Icon(
                        painter = when {
                            it.compareTo(BigDecimal.ZERO) == 0 ->  painterResource(R.drawable.ic_tool_wrong)
                            it.compareTo(BigDecimal.ONE) == 0 ->  painterResource(R.drawable.ic_tool_correct)
                            else ->  painterResource(R.drawable.ic_tool_half_correct)
                        },
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickNoRipple {
                                // The click sits on the 16 dp icon, not on the 34 dp box. Tapping
                                // a value that is already selected sends it again.
                                onClick(it)
                            },
                        tint = if (isSelect) Color.White else fontTitleColor
                    )
                }
            }
        }
    }

    /**
     * Lets the user edit a percentage value in a row with a text field and a
     * trailing percent sign.
     */
    @Composable
    private fun EditPercent(
        modifier: Modifier = Modifier,
        percent: String,
        onChangePercent: (String) -> Unit
    ) {
        // Percent row. The number keyboard's actions, whichever key is used, clear focus and hide
        // the keyboard.
        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "正确率：",
                color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
            // The callback is passed straight through, so every keystroke reaches the view model
            // as raw text.
            CustomTextFieldV2(value = percent,
                onValueChange = onChangePercent,
                modifier = Modifier
                    .width(76.dp)
                    .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                textStyle = LocalTextStyle.current.copy(
                    color = fontTitleColor,
                    fontSize = 14.sp
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                keyboardActions = KeyboardActions(onAny = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }))
            Text(
                text = "%",
                color = fontTitleColor,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Cancel and confirm pair. Cancel can always be clicked, while confirm hands enabled to
     * singleClick and is dimmed when disabled.
     */
    @Composable
    fun EditConfirm(
        modifier: Modifier = Modifier,
        enabled: Boolean,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                modifier = Modifier
                    .border(
                        width = 0.5.dp,
                        shape = RoundedCornerShape(4.dp),
                        color = colorBorder,
                    )
                    .padding(horizontal = 24.dp, vertical = 8.dp)
                    .clickNoRipple {
                        onCancel.invoke()
                    },
                text = "取消",
                color = fontTitleColor,
                style = MaterialTheme.typography.bodyMedium,
            )
            // A disabled confirm keeps the primary colour at 0.6 alpha, so it looks faded but
            // keeps its place in the row.
            val colBack =
                MaterialTheme.colorScheme.primary.let { if (enabled) it else it.copy(alpha = 0.6f) }
            Text(
                modifier = Modifier
                    .background(
                        shape = RoundedCornerShape(4.dp),
                        color = colBack
                    )
                    .padding(horizontal = 24.dp, vertical = 8.dp)
                    .singleClick(enabled = enabled) {
                        onConfirm.invoke()
                    },
                text = "确定",
                color = Color.White,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

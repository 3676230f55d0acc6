/*
 * Builds the bottom sheet for reviewing and re-marking one student's answer. CommentStuDialog
 * watches CommentDetailVM and shows BottomDialog while answerStatisticState.isShowStuDialog is
 * true. After each composition of the sheet it pushes the current homework, question and student
 * into a CommentStuSubVM with InitSub, then provides that sub VM through LocalCommentStuSubVM.
 * CommentStuQuery shows the student's name, an editor picked by question type, and the
 * answer-sheet images. In comment mode 3 it also shows confirm and cancel buttons. Edits go to the
 * sub VM as CommentStuIntent; hiding the sheet and refreshing go to the detail VM as
 * CommentDetailIntent.
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.lib.ui.photoview.PhotoActivity
import android.content.Context
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.CommentDetailVM
import com.jalrenex.report.vm.comment.CommentStuSubVM
import com.jalrenex.report.vm.comment.LocalCommentDetailVM
import com.jalrenex.report.vm.comment.LocalCommentStuSubVM
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog2.DialogDefaults
import com.jalrenex.lib.ui.widget.EmptyView
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import coil.compose.AsyncImagePainter
import com.jalrenex.lib.util.ClientUtil
import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF5
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.extension.scaleNumber
import kotlinx.coroutines.launch
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.jalrenex.lib.ui.clickNoRipple
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope

// This file holds the part of the comment dialog that shows the student comment sheet.
// It reads the detail view model states, opens the bottom dialog, and provides the
// student sub view model to the dialog content.
@Composable
fun CommentStuDialog() {
    // The detail VM comes from a composition local, so an ancestor must provide
    // LocalCommentDetailVM before this dialog is composed.
    val detailVM: CommentDetailVM = LocalCommentDetailVM.current

    // 获取外部状态
    val internalState by detailVM.internalState.collectAsState()
    // Question and answer-statistic states supply the question fields and the student passed to
    // InitSub below; any change to them recomposes the sheet and re-sends InitSub.
    val questionState by detailVM.questionState.collectAsState()
    val answerStatisticState by detailVM.answerStatisticState.collectAsState()

    // Only this flag decides visibility; the sheet closes only when the detail VM changes
    // answerStatisticState in response to ShowStuComment(false).
    val isShow = answerStatisticState.isShowStuDialog

    // 关闭事件
    val onDismiss: () -> Unit = remember(detailVM) {
        {
            detailVM.dispatch(CommentDetailIntent.ShowStuComment(false))
        }
    }

    // 弹窗
    BottomDialog(
        isShow = isShow,
        onDismiss = onDismiss
    ) {
        // 生成SubVM
        val subVM = viewModel<CommentStuSubVM>()

        // 传递插槽内容的参数
        SideEffect {
            // SideEffect runs after every successful composition of the sheet content, so the sub
            // VM receives InitSub again on each recomposition, each time with the latest detail-VM
            // values.
            subVM.dispatch(
                CommentStuIntent.InitSub(
                    commentMode = internalState.commentMode,
                    homeworkID = internalState.homeworkID,
                    sheetDetailID = questionState.sheetDetailID,
                    scoreMode = internalState.scoreMode,
                    isWhole = internalState.isWhole,
                    isObjective = questionState.isObjective,
                    selectType = questionState.selectType,
                    student = answerStatisticState.student,
                )
            )
        }

        // CommentStuQuery reads LocalCommentStuSubVM, so it must stay inside this provider.
        CompositionLocalProvider(
            LocalCommentStuSubVM provides subVM
        ) {
            // 学生列表
            CommentStuQuery()
        }
    }
}

/**
 * Preview renders the dialog inside ReportTheme using the popup device configuration.
 */
@Preview(
    device = DeviceConfiguration.popup,
)
@Composable
fun CommentStuPopupPreview() {
    ReportTheme {
        CommentStuDialog()
    }
}

/*
 * Main dialog content: student name, close button, answer sheet images
 * and, in comment mode 3, the bottom action buttons.
 */
@Composable
private fun CommentStuQuery() {
    val vm = LocalCommentDetailVM.current
    // Comment mode 3 is the only mode that shows the bottom confirm and cancel buttons; the
    // editors in EditAnswer apply the same mode check for editability.
    val isModeThree = vm.internalState.collectAsState().value.commentMode == 3
    // Obtained through viewModel() rather than LocalCommentStuSubVM, relying on the same owner
    // lookup as CommentStuDialog to get the same instance.
    val commentStuVm = viewModel<CommentStuSubVM>()
    val entity = commentStuVm.currentStu.collectAsState()
    val context = LocalContext.current
    val density = LocalDensity.current
    // containerSize is in pixels, so screenWidth and screenHeight compare directly with the
    // drawables' intrinsic pixel sizes in onSuccess.
    val windowSize = LocalWindowInfo.current.containerSize
    val screenWidth = windowSize.width
    val screenHeight = windowSize.height
    // These two sizes are a single pair shared by every sheet image, so they hold the size of
    // whichever image finished loading last.
    var imageWidth by remember { mutableIntStateOf(0) }
    var imageHeight by remember { mutableIntStateOf(0) }
    // One loading state is shared by all images: any image starting to load sets LOADING, and any
    // success or error resets it to IDLE.
    val loadState = remember { mutableStateOf<LoadingState>(LoadingState.IDLE) }

    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp))
            .pointerInput(Unit) {
                // Any press outside an input field drops focus and hides the keyboard
                detectTapGestures(
                    onPress = {
                        focusManager.clearFocus()
                        keyboard?.hide()
                    }
                )
            },
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Header row: the student name is centred and the close icon sits at the end, overlapping
        // the same box.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
        ) {
            // An empty name is shown until the sub VM's currentStu is non-null.
            Text(
                text = entity.value?.studentName ?: "",
                modifier = Modifier
                    .align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )

            // The close icon goes through closeStuComment, the same ShowStuComment(false) intent
            // that dismissing the sheet sends.
            Icon(
                painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(22.dp)
                    .clickIntervalNoRipple(time = 800L) {
                        closeStuComment(vm)
                    },
                tint = MaterialTheme.typography.titleMedium.color
            )
        }

        // EditAnswer reads LocalCommentStuSubVM, which works only because CommentStuQuery is
        // composed inside the provider in CommentStuDialog.
        EditAnswer(Modifier.padding(horizontal = 16.dp))

        // heightIn is applied before verticalScroll, so the image list gets a viewport 400 to 500
        // dp tall and scrolls inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(400.dp, 500.dp)
                .verticalScroll(rememberScrollState())
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            val urls = entity.value?.sheetUrls
            // A null or empty url list shows the placeholder; the safe call on forEach below then
            // draws nothing.
            if (urls.isNullOrEmpty()) {
                EmptyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 0.dp, vertical = 16.dp),
                    placeholder = R.drawable.img_state_empty_img,
                    msg = "无作答图片"
                )
            }
            // Each iteration's remembered height is tied to its position in the loop, since no
            // key() is used; every image starts with Dp.Unspecified.
            urls?.forEach { url ->
                val imageHeightDp = remember { mutableStateOf(Dp.Unspecified) }
                Box(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
                        .fillMaxWidth()
                ) {
                    // Until onSuccess stores a height, the image is sized by its content; after
                    // that the fixed height applies. Both branches open the same preview on tap.
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        modifier = if (imageHeightDp.value == Dp.Unspecified) {
                            Modifier
                                .clickIntervalNoRipple(time = 800L) {
                                    previewSheet(context, url, entity.value)
                                }
                        } else {
                            Modifier
                                .height(imageHeightDp.value)
                                .clickIntervalNoRipple(time = 800L) {
                                    previewSheet(context, url, entity.value)
                                }
                        },
                        contentScale = if (imageWidth >= screenWidth) {
                            ContentScale.FillWidth
                        } else if (imageHeightDp.value == Dp.Unspecified) {
                            ContentScale.FillWidth
                        } else {
                            ContentScale.FillHeight
                        },
                        onLoading = {
                            loadState.value = LoadingState.LOADING
                        },
                        onSuccess = { success ->
                            loadState.value = LoadingState.IDLE
                            imageWidth = success.result.drawable.intrinsicWidth
                            imageHeight = success.result.drawable.intrinsicHeight
                            if (imageWidth < screenWidth) {
                                // The height is capped at the container height before converting
                                // to dp. For example, with density 2.75, an 800x3000 px image in a
                                // 2400 px tall container gets 2400 px, which is about 872.7 dp.
                                imageHeightDp.value = with(density) { minOf(imageHeight, screenHeight).toDp() }
                            }
                        },
                        onError = {
                            loadState.value = LoadingState.IDLE
                        }
                    )
                    // Because loadState is shared, this spinner appears over every image while any
                    // of them is loading.
                    if (loadState.value == LoadingState.LOADING) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(50.dp)
                        )
                    }
                }
            }
        }
        // Confirm hands the edit to the sub VM with a callback that closes and refreshes the
        // detail view; cancel only closes.
        if (isModeThree) {
            HorizontalDivider(
                thickness = 0.5.dp,
                color = ColorLine
            )
            DialogDefaults.DialogButtons(
                Modifier.padding(
                    start = 22.dp,
                    top = 0.dp,
                    end = 22.dp,
                    bottom = 16.dp
                ),
                onConfirm = {
                    onConfirmEdit(commentStuVm, vm)
                },
                onCancel = {
                    closeStuComment(vm)
                }
            )
        }
    }
}

// Small state readers and writers, plus the image-loading and dispatch callbacks
// used by the student comment dialog.

private fun readFirstIntState(state: MutableIntState): Int = state.intValue

/**
 * Returns the current intValue of the given state, the same read as readFirstIntState.
 */
private fun readSecondIntState(state: MutableIntState): Int = state.intValue

/**
 * Reads a LoadingState holder without subscribing to anything beyond normal snapshot reads.
 */
private fun readLoadingState(state: MutableState<LoadingState>): LoadingState = state.value

/**
 * Returns the raw float inside the Dp; for Dp.Unspecified that float is NaN.
 */
private fun readDpState(state: MutableState<Dp>): Float = state.value.value

/**
 * Wraps a raw float back into a Dp and stores it, the inverse of readDpState.
 */
private fun writeDpState(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

/**
 * Matches Coil's onLoading callback shape; the loading state itself is not inspected.
 */
private fun onLoading(state: MutableState<LoadingState>, ignored: AsyncImagePainter.State.Loading) {
    state.value = LoadingState.LOADING
}

/**
 * This helper records ERROR, whereas the inline onError lambda in CommentStuQuery resets the state
 * to IDLE.
 */
private fun onError(state: MutableState<LoadingState>, ignored: AsyncImagePainter.State.Error) {
    state.value = LoadingState.ERROR
}

// Records the loaded image size and picks the height override for the image from it.
private fun onSuccess(
    otherSize: Int,
    density: Density,
    loadingState: MutableState<LoadingState>,
    widthState: MutableIntState,
    heightState: MutableIntState,
    parentHeight: Int,
    overrideWidth: MutableState<Dp>,
    state: AsyncImagePainter.State.Success
) {
    // Marks the load as SUCCESS and stores the drawable's intrinsic pixel size in the two int
    // states before picking a height.
    loadingState.value = LoadingState.SUCCESS
    val intrinsicWidth = state.result.drawable.intrinsicWidth.toFloat()
    val intrinsicHeight = state.result.drawable.intrinsicHeight.toFloat()
    widthState.intValue = intrinsicWidth.toInt()
    heightState.intValue = intrinsicHeight.toInt()
    val other = otherSize.toFloat()
    // Branches are tried in order. With otherSize 1080, parentHeight 2000 and density 3: 1200x800
    // gives Unspecified; 600x1800 exceeds 1600, so 600 px gives 200 dp; 300x500 is narrower than
    // 324, so 500*3 px gives 500 dp; 600x900 falls through to Unspecified.
    val override = when {
        intrinsicWidth >= other -> Dp.Unspecified
        intrinsicHeight > intrinsicWidth && intrinsicWidth >= other -> {
            with(density) { ((other - intrinsicHeight / intrinsicWidth) * density.density).toDp() }
        }
        intrinsicHeight > parentHeight * 0.8f -> {
            // The debug-only log tags name the branch that was taken.
            if (ClientUtil.isDebug()) Log.i("ImageCount", "3")
            with(density) { (parentHeight * 0.3f).toDp() }
        }
        intrinsicWidth < other * 0.3f -> {
            if (ClientUtil.isDebug()) Log.i("ImageCount", "4")
            with(density) { (intrinsicHeight * density.density).toDp() }
        }
        else -> {
            if (ClientUtil.isDebug()) Log.i("ImageCount", "5")
            Dp.Unspecified
        }
    }
    // The chosen value is stored as a raw float through writeDpState, so Dp.Unspecified passes
    // through as its float value.
    writeDpState(overrideWidth, override.value)
}

private fun closeStuComment(vm: CommentDetailVM) {
    // Hiding the sheet is requested from the detail VM; this file never changes isShowStuDialog
    // directly.
    vm.dispatch(CommentDetailIntent.ShowStuComment(false))
}

private fun onConfirmEdit(vm: CommentStuSubVM, vm2: CommentDetailVM) {
    // The sub VM receives the refresh as a callback inside ConfirmEdit, so the detail view is
    // closed and refreshed only if the sub VM invokes it.
    vm.dispatch(CommentStuIntent.ConfirmEdit { refreshAfterEdit(vm2) })
}

private fun refreshAfterEdit(vm: CommentDetailVM) {
    // The sheet is hidden first, then RefreshAll is dispatched, both on the detail VM.
    vm.dispatch(CommentDetailIntent.ShowStuComment(false))
    vm.dispatch(CommentDetailIntent.RefreshAll)
}

/**
 * Picks one editor. Objective questions get option buttons; otherwise a non-zero scoreMode gives a
 * score field. With scoreMode 0, isWhole gives a percent field, and the remaining case gives
 * right, half or wrong buttons.
 */
@Composable
private fun EditAnswer(modifier: Modifier = Modifier) {
    val activity = LocalActivity.current
    val commentDetailVM = LocalCommentDetailVM.current
    val commentDetailState = commentDetailVM.internalState.collectAsState()
    // The question state is read only to supply the fallback full score for the subjective editor.
    val quesStateQuesState = commentDetailVM.questionState.collectAsState()
    // 批注模式 3 为答案模式
    val isAnswerMode = commentDetailState.value.commentMode == 3

    // isObjective, scoreMode and isWhole are read from the sub VM's state, which InitSub filled
    // from the detail VM.
    val commentStuSubVM = LocalCommentStuSubVM.current
    val internalState = commentStuSubVM.internalState.collectAsState()
    val editState = commentStuSubVM.editState.collectAsState()
    val currentAnswerState = commentStuSubVM.currentAnswer.collectAsState()

    //编辑完成时返回成功
    LaunchedEffect(key1 = editState.value.loadingState) {
        if (editState.value.loadingState == LoadingState.SUCCESS) {
            activity?.setResult(Activity.RESULT_OK)
        }
    }

    // animateContentSize animates the column's size change when the editor switches or its content
    // changes height.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // For objective questions, the add, remove and option buttons are shown only in answer
        // mode (comment mode 3).
        if (internalState.value.isObjective) {
            EditObjective(
                modifier = Modifier.fillMaxWidth(),
                isHomework = isAnswerMode,
                answer = editState.value.objectiveAnswer,
                options = commentStuSubVM.optionAscIIList,
                selectedItem = commentStuSubVM.selectedOptionList,
                onAdd = {
                    commentStuSubVM.dispatch(CommentStuIntent.AddOption)
                },
                onRemove = {
                    commentStuSubVM.dispatch(CommentStuIntent.RemoveOption)
                },
                onClick = {
                    commentStuSubVM.dispatch(CommentStuIntent.SelectOption(it))
                },
                onClear = {
                    commentStuSubVM.dispatch(CommentStuIntent.SelectOption(0))
                }
            )
        } else {
            if (internalState.value.scoreMode != 0) {
                EditSubjective(
                    modifier = Modifier.fillMaxWidth(),
                    fullScore = currentAnswerState.value?.totalScore
                        ?: quesStateQuesState.value.currentQuestionNum?.totalScore,
                    score = editState.value.inputScore,
                    onChangeScore = {
                        commentStuSubVM.dispatch(CommentStuIntent.InputScore(it))
                    }
                )
            } else {
                if (internalState.value.isWhole) {
                    EditPercent(
                        modifier = Modifier.fillMaxWidth(),
                        percent = editState.value.inputPercent,
                        onChangePercent = {
                            commentStuSubVM.dispatch(CommentStuIntent.InputPercent(it))
                        }
                    )
                } else {
                    EditJudgment(
                        modifier = Modifier.fillMaxWidth(),
                        answer = editState.value.judgment,
                        onClick = {
                            commentStuSubVM.dispatch(CommentStuIntent.SwitchJudgment(it))
                        }
                    )
                }
            }
        }
    }
}

/**
 * Shows the student's answer text, and in homework mode with a non-empty option list also shows
 * controls to remove or add options, one round button per option, and a clear button.
 */
@Composable
private fun EditObjective(
    modifier: Modifier = Modifier,
    isHomework: Boolean,
    answer: String,
    options: List<Int>,
    selectedItem: List<Int>,
    onAdd: () -> Unit,
    onRemove: () -> Unit,
    onClick: (index: Int) -> Unit,
    onClear: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // answer is shown as given by the edit state, with no formatting here.
        Text("学生作答选项：${answer}", style = MaterialTheme.typography.titleSmall)
        if (options.isNotEmpty() && isHomework) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(38.dp, 34.dp)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .clickIntervalNoRipple(100L) { onRemove() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(com.jalrenex.lib.R.drawable.ic_remove),
                        contentDescription = null,
                        tint = fontContentColor
                    )
                }
                Box(
                    modifier = Modifier
                        .size(38.dp, 34.dp)
                        .background(whiteF5, RoundedCornerShape(4.dp))
                        .clickIntervalNoRipple(100L) { onAdd() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(com.jalrenex.lib.R.drawable.ic_add),
                        contentDescription = null,
                        tint = fontContentColor
                    )
                }
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Options are character codes; each is shown as Char(each), and tapping passes
                // that code, not the position, to onClick.
                options.forEachIndexed { _, each ->
                    val isSelected = each in selectedItem
                    // A selected option gets a 1 dp outline, and an unselected one a 0 dp outline,
                    // over the same grey circle.
                    Box(
                        modifier = Modifier
                            .size(34.dp)
                            .border(if (isSelected) 1.dp else 0.dp, fontContentColor, RoundedCornerShape(17.dp))
                            .background(whiteF5, RoundedCornerShape(17.dp))
                            .clickIntervalNoRipple(100L) { onClick(each) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(Char(each).toString())
                    }
                }
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(whiteF5, RoundedCornerShape(17.dp))
                        .clickIntervalNoRipple(100L) { onClear() },
                    contentAlignment = Alignment.Center
                ) {
                    Text("清空")
                }
            }
        }
    }
}

/**
 * Overload that draws one cell per score code in objectiveScoreGroup, followed by an unfilled
 * cell. A cell is highlighted when its code is in selectedScores, and the unfilled cell is
 * highlighted when selectedScores contains 0.
 */
@Composable
private fun EditObjective(
    objectiveScoreGroup: List<Int>,
    selectedScores: List<Int>,
    onSelectScore: (Int) -> Unit,
    onUnselectScore: () -> Unit,
) {
    FlowRow(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        objectiveScoreGroup.forEach {
            // remember has no key, so each cell's derived state keeps reading the selectedScores
            // instance from its first composition.
            val isSelected by remember { derivedStateOf { selectedScores.contains(it) } }
            val modifier =
                Modifier
                    .widthIn(min = 38.dp)
                    .then(if (isSelected) Modifier.background(
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(4.dp)
                    ) else Modifier.border(
                        width = 0.5.dp,
                        color = colorBorder,
                        shape = RoundedCornerShape(4.dp)
                    ))
                    .padding(vertical = 8.dp)
                    .clickIntervalNoRipple {
                        onSelectScore(it)
                    }
            // Each score is shown as the character with that code.
            Text(
                text = Char(it).toString(),
                modifier = modifier,
                color = if (isSelected) Color.White else fontTitleColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // The unfilled cell uses 0 as its marker and calls onUnselectScore instead of
        // onSelectScore.
        val isSelected = selectedScores.contains(0)
        val modifier =
            Modifier
                .widthIn(min = 38.dp)
                .then(if (isSelected) Modifier.background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(4.dp)
                ) else Modifier.border(
                    width = 0.5.dp,
                    color = colorBorder,
                    shape = RoundedCornerShape(4.dp)
                ))
                .padding(vertical = 8.dp)
                .clickIntervalNoRipple {
                    onUnselectScore()
                }
        Text(
            text = "未填",
            modifier = modifier,
            color = if (isSelected) Color.White else fontTitleColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Score input shown when scoreMode is non-zero. The field is editable only in comment mode 3 and
 * only after the first composition has been applied. The full score is shown beside it.
 */
@Composable
private fun EditSubjective(
    modifier: Modifier = Modifier,
    fullScore: Double?,
    score: String,
    onChangeScore: (String) -> Unit
) {
    // Starts false, so the text field is disabled on first composition. The launched coroutine
    // sets it to true after the SideEffect runs, and it stays true afterwards.
    val focusJob = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    SideEffect {
        scope.launch {
            focusJob.value = true
        }
    }
    val focusRequester = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val commentDetailVM = LocalCommentDetailVM.current
    val commentModeFlag = commentDetailVM.internalState.collectAsState().value.commentMode == 3
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
    ) {
        Text(
            text = "学生得分",
            color = fontTitleColor,
            style = MaterialTheme.typography.bodySmall
        )
        // Each change is forwarded as raw text to onChangeScore; number parsing and validation
        // happen in the sub VM, not here.
        CustomTextFieldV2(
            modifier = Modifier
                .width(76.dp)
                .border(
                    width = 0.5.dp,
                    color = colorBorder,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
            value = score,
            onValueChange = { onChangeScore(it) },
            enabled = commentModeFlag && focusJob.value,
            textStyle = LocalTextStyle.current.copy(color = fontTitleColor, fontSize = 14.sp),
            keyboardActions = KeyboardActions {
                // The single-lambda KeyboardActions form handles every IME action, so any action
                // key clears focus and hides the keyboard.
                focusRequester.clearFocus()
                keyboardController?.hide()
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Default
            ),
        )
        // The full score is formatted by scaleNumber(1), or shown as "-" when it is null.
        Text(
            text = "分/满分：${fullScore?.scaleNumber(1) ?: "-"}分",
            color = fontTitleColor,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Plain read of a Boolean state holder.
 */
private fun readBooleanState(state: MutableState<Boolean>) = state.value

private fun writeBooleanState(state: MutableState<Boolean>, boolean: Boolean) {
    state.value = boolean
}

/**
 * Sets the flag from a coroutine in the given scope, so the write happens after the caller returns
 * rather than during it.
 */
private fun launchEditSubjectiveTask(scope: CoroutineScope, state: MutableState<Boolean>) {
    scope.launch {
        state.value = true
    }
}

/**
 * Calls the given function with the text unchanged.
 */
private fun forwardText(function: (String) -> Unit, text: String) {
    function(text)
}

/** 清除焦点并收起软键盘 */
private fun KeyboardActionScope.clearFocusAndHideKeyboard(
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?
) {
    focusManager.clearFocus()
    keyboard?.hide()
}

/**
 * 判断题评分选项
 */
@Composable
private fun EditJudgment(modifier: Modifier = Modifier, answer: BigDecimal?, onClick: (BigDecimal) -> Unit) {
    val vm = LocalCommentDetailVM.current
    val internalState by vm.internalState.collectAsState()
    val enable = internalState.commentMode == 3
    // The three choices are fixed for the lifetime of this composable: 0, 0.5 and 1.
    val options = remember {
        mutableStateListOf(BigDecimal.ZERO, BigDecimal("0.5"), BigDecimal.ONE)
    }

    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        options.forEach { auto ->
            val enableBg = answer != null && auto.compareTo(answer) == 0 && enable
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .then(
                        if (enableBg) {
                            Modifier.background(
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(4.dp)
                            )
                        } else {
                            Modifier.border(
                                0.5.dp,
                                colorBorder,
                                RoundedCornerShape(4.dp)
                            )
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The icon is picked by value: 0 is wrong, 1 is correct, and anything else is half
                // correct.
                Icon(
                    painter = when {
                        auto.compareTo(BigDecimal.ZERO) == 0 -> painterResource(R.drawable.ic_tool_wrong)
                        auto.compareTo(BigDecimal.ONE) == 0 -> painterResource(R.drawable.ic_tool_correct)
                        else -> painterResource(R.drawable.ic_tool_half_correct)
                    }, contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .clickNoRipple(enable) {
                            onClick(auto)
                        },
                    tint = if (enableBg) Color.White else fontTitleColor
                )
            }
        }
    }
}

/**
 * Percentage input used when scoreMode is 0 and the question is whole. It is editable only in
 * comment mode 3 and after the first composition; text goes unparsed to onChangePercent.
 */
@Composable
private fun EditPercent(
    modifier: Modifier = Modifier,
    percent: String,
    onChangePercent: (String) -> Unit
) {
    val commentDetailVM = LocalCommentDetailVM.current
    val internalState = commentDetailVM.internalState.collectAsState()
    var enablePercent by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The field only becomes enabled once the first composition has been applied.
    SideEffect { scope.launch { enablePercent = true } }
    val focusManager = LocalFocusManager.current
    val keyBoardController = LocalSoftwareKeyboardController.current
    val editable = internalState.value.commentMode == 3
    // Positional arguments are the modifier, horizontal arrangement and vertical alignment.
    Row(modifier, Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Text("学生正确率：", color = fontTitleColor, style = MaterialTheme.typography.bodySmall)
        CustomTextFieldV2(
            modifier = Modifier.width(76.dp)
                .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            value = percent, enabled = editable && enablePercent,
            textStyle = LocalTextStyle.current.copy(
                color = fontTitleColor,
                fontSize = 14.sp
            ),
            onValueChange = { onChangePercent(it) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            keyboardActions = KeyboardActions(onAny = {
                focusManager.clearFocus()
                keyBoardController?.hide()
            })
        )
        Text("%", color = fontTitleColor, style = MaterialTheme.typography.bodySmall)
    }
}

/** Opens the student's answer sheets in the photo viewer, starting at the tapped one. */
private fun previewSheet(context: Context, url: String, entity: CommentStuEntity?) {
    // When the entity or its url list is null, the viewer gets just the tapped url; otherwise it
    // gets all sheets, with defUri marking the tapped one.
    PhotoActivity.start(context, entity?.sheetUrls ?: listOf(url), defUri = url, title = entity?.studentName)
}

/**
 * Cancel and confirm buttons. Cancel always calls onCancel. When enabled is false, confirm is
 * drawn at 60% alpha and its tap is dropped.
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
            text = "取消",
            modifier = Modifier
                .border(
                    width = 0.5.dp,
                    color = colorBorder,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .clickNoRipple(onClick = onCancel),
            color = fontTitleColor,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = "确定",
            modifier = Modifier
                .then(
                    if (enabled) {
                        // The enabled and disabled states differ only in the background alpha;
                        // size and padding stay the same.
                        Modifier
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(4.dp)
                            )
                    } else {
                        Modifier
                            .background(
                                color = MaterialTheme.colorScheme.primary.copy(0.6f),
                                shape = RoundedCornerShape(4.dp)
                            )
                    }
                )
                .padding(horizontal = 24.dp, vertical = 8.dp)
                // Stays clickable while disabled; the click is simply ignored
                .clickIntervalNoRipple {
                    if (enabled) onConfirm()
                },
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

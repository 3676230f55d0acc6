/*
 * Shows a student the captured homework page images for review before submission, using state and
 * intents from a view model taken from a composition local. VacationVerifyScreen lays out a
 * header, a banner for missing pages, a drag-reorder list backed by the caller's adapter, and two
 * buttons at the bottom. The adapter is refreshed one row at a time from the view model's update
 * channel. Submitting dispatches ConfirmHomework with a result callback; on success it opens the
 * check screen and finishes the hosting Activity. The four private dialogs each show or hide
 * themselves from a flag in verifyState, and they clear that flag by dispatching the matching
 * intent.
 */
package com.jalrenex.homework.ui.stu

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import com.jalrenex.homework.driver.vacation.VacationImageIntent
import com.jalrenex.homework.nav.LocalVacationImageNavController
import com.jalrenex.homework.ui.stu.recycler.VacationImageAdapter
import com.jalrenex.homework.ui.stu.recycler.VacationImageDragRecycler
import com.jalrenex.homework.vm.vacation.LocalVacationImageVM
import com.jalrenex.lib.R
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.ui.Accent0
import com.jalrenex.lib.ui.Accent0Secondary
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.CommonHintDialogV2
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The same adapter instance serves both the drag list and the channel collector below, so the row
 * changes it is told about land in the list being shown.
 */
@Composable
fun VacationVerifyScreen(
    adapter: VacationImageAdapter,
) {
    // The navigation controller and the view model come from composition locals, so this screen
    // uses whatever instances an enclosing provider supplies.
    val controller = LocalVacationImageNavController.current
    val vm = LocalVacationImageVM.current
    val internalState by vm.internalState.collectAsState()
    val verifyState by vm.verifyState.collectAsState()
    val density = LocalDensity.current
    val context = LocalContext.current
    val captureImageList = vm.captureImageList
    // This effect is keyed on the list reference, so it runs on first composition and again only
    // if the view model hands out a different list object; arriving with no captured images resets
    // all view model state.
    LaunchedEffect(captureImageList) {
        if (vm.captureImageList.isEmpty()) {
            vm.dispatch(VacationImageIntent.ResetAll)
        }
    }
    // Each page's new state (uploading, recognised, refused) redraws its row while this screen shows.
    LaunchedEffect(adapter) {
        // The row position is looked up by equality when each item arrives, and the item itself is
        // passed as the RecyclerView change payload so the adapter can rebind just that row.
        // Collection stops when the screen leaves composition or the adapter argument changes.
        vm.imageUpdateChannel.receiveAsFlow().collect { adapter.notifyItemChanged(vm.captureImageList.indexOf(it), it) }
    }
    var bottomPadding by remember { mutableStateOf(0.dp) }
    var topPadding by remember { mutableStateOf(0.dp) }
    val paddingValues = WindowInsets.navigationBars.asPaddingValues()
    // Only the navigation-bar inset is used, by the Spacer at the bottom, so the buttons sit above
    // the system navigation bar.
    val originalBottomPadding = paddingValues.calculateBottomPadding()
    InitSystemBar(true, darkIcons = true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleBar(
            title = "作业图片",
            onBack = { controller.popBackStack() }
        )
        Info()
        HorizontalDivider(
            thickness = 12.dp,
            color = MaterialTheme.colorScheme.surface
        )
        // Missing pages are assumed to be the tail of the expected range. With 2 images and
        // numberCount 5, missingNumber is 3 and the loop appends 3, 4 and 5, which gives
        // "缺少第3、4、5页". When there are as many images as expected, or more, no banner is drawn.
        if (vm.captureImageList.size < verifyState.numberCount) { // 如果所拍的图片张数小于填写的数量，显示缺少的张数
            val sb = StringBuilder("缺少第")
            val missingNumber = verifyState.numberCount - vm.captureImageList.size
            for (i in 0 until missingNumber) {
                sb.append(vm.captureImageList.size + i + 1)
                if (i < missingNumber - 1) {
                    sb.append("、")
                }
            }
            sb.append("页")
            Text(
                text = sb.toString(),
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .fillMaxWidth()
                    .background(Accent0Secondary)
                    .padding(8.dp),
                color = Accent0,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Text(
            text = "长按可拖动调节顺序，请按照页码顺序拖动",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodySmall
        )
        // weight(1f) gives the list all the height left over, which keeps the divider and buttons
        // pinned to the bottom whatever the number of images.
        Box(Modifier.fillMaxWidth().weight(1f)) {
            VacationImageDragRecycler(
                modifier = Modifier
                    .fillMaxSize(),
                adapter = adapter
            )
        }
        HorizontalDivider(
            thickness = 12.dp,
            color = MaterialTheme.colorScheme.surface
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "继续拍照",
                modifier = Modifier
                    .weight(1f)
                    .background(
                        color = MaterialTheme.colorScheme.surface,
                        shape = CircleShape
                    )
                    .padding(vertical = 8.dp)
                    .clickIntervalNoRipple {
                        // Popping the back stack returns to the previous destination, and the
                        // captured images stay in the shared view model.
                        controller.popBackStack()
                    },
                color = FontContentColor,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center
            )
            Text(
                text = "完成",
                modifier = Modifier
                    .weight(1f)
                    .background(
                        color = MaterialTheme.colorScheme.primary.copy(alpha = if (vm.captureImageList.size != verifyState.numberCount) 0.6f else 1f),
                        shape = CircleShape
                    )
                    .padding(vertical = 8.dp)
                    .clickIntervalNoRipple {
                        // A mismatch opens CountWarnDialog, whose confirm dispatches
                        // ConfirmHomework(true). A matching count dispatches
                        // ConfirmHomework(false) directly, and both paths share the same success
                        // handling.
                        if (vm.captureImageList.size != verifyState.numberCount) {
                            vm.dispatch(VacationImageIntent.ShowCountWarnDialog(true))
                        } else {
                            vm.dispatch(VacationImageIntent.ConfirmHomework(false) {
                                // The callback's flag reports success. When LocalContext is not
                                // itself an Activity instance, nothing is opened or finished.
                                if (it && context is Activity) {
                                    // internalState is a delegated local, so the lambda captures
                                    // the State object and reads the current homeworkID when the
                                    // callback runs, not the value from composition time.
                                    HomeworkModuleRouter.startVacationCheck(context, internalState.homeworkID)
                                    context.finish()
                                }
                            })
                        }
                    },
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.fillMaxWidth().height(originalBottomPadding))
    }
    // Each dialog is placed outside the Column and decides for itself from verifyState whether to
    // render, so several could be shown at once if their flags overlap.
    CheckingDialog()
    CountWarnDialog()
    TimeoutDialog()
    NotExistsDialog()
}
/**
 * The header shows infoState.name in a large title style and recomposes whenever infoState emits.
 */
@Composable
private fun Info() {
    val vm = LocalVacationImageVM.current
    val infoState by vm.infoState.collectAsState()
    val verifyState by vm.verifyState.collectAsState()
    verifyState.loading.isNotLoading()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = infoState.name,
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
/**
 * This dialog is visible while isShowChecking is set. Back press and outside taps are disabled and
 * onDismissRequest is empty, so the 稍后查看 button is the only way out, and it also closes the
 * Activity.
 */
@Composable
private fun CheckingDialog() {
    val vm = LocalVacationImageVM.current
    val verifyState by vm.verifyState.collectAsState()
    val context = LocalContext.current
    if (verifyState.isShowChecking) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White, shape = RoundedCornerShape(16.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The loader is given Coil's GifDecoder factory so the animated drawable plays its
                // frames instead of showing a still image.
                AsyncImage(
                    model = R.drawable.ai_bot_head_gif,
                    contentDescription = null,
                    imageLoader = ImageLoader.Builder(LocalContext.current)
                        .components {
                            add(GifDecoder.Factory())
                        }
                        .build(),
                    modifier = Modifier
                        .size(60.dp)
                        .shadow(4.dp, CircleShape)
                        .background(Brush.linearGradient(listOf(Color(0xFFC8D8FF), Color(0xFFFFD0E4))), CircleShape)
                        .border(1.5.dp, Color.White, CircleShape)
                        .padding(4.dp)
                )
                Text(
                    text = "小文老师正在细心修改...",
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = "作业识别与批改可能需要一点时间，批改完成后可检查批改结果。点击【稍后查看】可先退出，批改结果稍后会同步到作业记录中，后续可在作业记录中查看批改结果。",
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = "稍后查看",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape
                        )
                        .padding(vertical = 8.dp)
                        .clickIntervalNoRipple {
                            // The flag is cleared before finishing. The safe cast yields null when
                            // the context is not an Activity, and then the dialog closes but the
                            // screen stays open.
                            vm.dispatch(VacationImageIntent.ShowCheckingDialog(false))
                            val activity = context as? Activity
                            activity?.finish()
                        },
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
/**
 * This dialog is shown when isShowCountWarn is set and puts the expected numberCount, highlighted
 * in the primary color, into the message. Confirm submits despite the mismatch and, on success,
 * routes and finishes exactly as the 完成 button does. Dismiss and cancel only clear the flag and
 * leave the captured images unchanged.
 */
@Composable
private fun CountWarnDialog() {
    val vm = LocalVacationImageVM.current
    val internalState by vm.internalState.collectAsState()
    val verifyState by vm.verifyState.collectAsState()
    val context = LocalContext.current
    CommonHintDialogV2(
        isShow = verifyState.isShowCountWarn,
        title = "提示",
        content = buildAnnotatedString {
            append("所拍照作业应")
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append(" ${verifyState.numberCount} ")
            }
            append("张，所拍图片张数与之不符，是否确定提交？")
        },
        onDismiss = {
            vm.dispatch(VacationImageIntent.ShowCountWarnDialog(false))
        },
        onConfirm = {
            vm.dispatch(VacationImageIntent.ConfirmHomework(true) {
                // Routing happens only when the submission reports success and the context is an
                // Activity; otherwise the dialog's visibility is left to whatever state the view
                // model sets.
                if (it) {
                    if (context is Activity) {
                        HomeworkModuleRouter.startVacationCheck(context, internalState.homeworkID)
                        context.finish()
                    }
                }
            })
        },
        onCancel = {
            vm.dispatch(VacationImageIntent.ShowCountWarnDialog(false))
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    )
}
/**
 * This dialog is shown when isShowTimeout is set. Dismiss, confirm and cancel all do the same
 * thing, clearing only that flag. Back press closes it but an outside tap does not.
 */
@Composable
private fun TimeoutDialog() {
    val vm = LocalVacationImageVM.current
    val verifyState by vm.verifyState.collectAsState()
    CommonHintDialogV2(
        isShow = verifyState.isShowTimeout,
        title = "作业识别超时",
        content = "作业识别超时，可手动输入作业左下角编号完成提交。",
        confirmText = "知道了",
        onDismiss = {
            vm.dispatch(VacationImageIntent.ShowTimeoutDialog(false))
        },
        onConfirm = {
            vm.dispatch(VacationImageIntent.ShowTimeoutDialog(false))
        },
        onCancel = {
            vm.dispatch(VacationImageIntent.ShowTimeoutDialog(false))
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    )
}
/**
 * This dialog needs both isShowNotExist and isEnabledNotExist; if either is false it stays hidden.
 * Each callback clears only isShowNotExist, leaving the enable flag as the view model set it.
 */
@Composable
private fun NotExistsDialog() {
    val vm = LocalVacationImageVM.current
    val verifyState by vm.verifyState.collectAsState()
    CommonHintDialogV2(
        isShow = verifyState.isShowNotExist && verifyState.isEnabledNotExist,
        title = "提示",
        content = "此作业未布置给你所在的班级，请检查所拍作业是否正确，如正确，可手动输入作业左下角编号完成提交。",
        confirmText = "知道了",
        onDismiss = {
            vm.dispatch(VacationImageIntent.ShowNotExists(false))
        },
        onConfirm = {
            vm.dispatch(VacationImageIntent.ShowNotExists(false))
        },
        onCancel = {
            vm.dispatch(VacationImageIntent.ShowNotExists(false))
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    )
}

package com.jalrenex.report.dialog.comment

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.ColorLine
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog2.DialogDefaults
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.report.vm.comment.CommentStuSubVM
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

/*
 * Main dialog content: student name, close button, answer sheet images
 * and, in comment mode 3, the bottom action buttons.
 */
@Composable
private fun CommentStuDialogContent() {
    val vm = LocalCommentDetailVM.current
    // The confirm and cancel buttons at the bottom appear only when commentMode is 3.
    val isModeThree = vm.internalState.collectAsState().value.commentMode == 3
    val commentStuVm = viewModel<CommentStuSubVM>()
    val entity = commentStuVm.currentStu.collectAsState()
    val context = LocalContext.current
    val density = LocalDensity.current
    // containerSize is in pixels, matching the drawable's intrinsic size used in the comparisons
    // below.
    val windowSize = LocalWindowInfo.current.containerSize
    val screenWidth = windowSize.width
    val screenHeight = windowSize.height
    // These sizes are shared by every sheet image, so they hold the size of whichever image
    // finished loading last, not the one being laid out.
    var imageWidth by remember { mutableIntStateOf(0) }
    var imageHeight by remember { mutableIntStateOf(0) }
    // This one flag serves all images. Any image starting to load shows the spinner in every box,
    // and the next success or error clears it for all of them.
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
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
        ) {
            // The name is blank while no student is selected.
            Text(
                text = entity.value?.studentName ?: "",
                modifier = Modifier
                    .align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )

            Icon(
                painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(22.dp)
                    .clickIntervalNoRipple(time = 800L) {
                        vm.dismissStuDialog()
                    },
                tint = MaterialTheme.typography.titleMedium.color
            )
        }

        EditAnswer(Modifier.padding(horizontal = 16.dp))

        // The sheet list scrolls inside a box between 400 and 500 dp tall, so the header and
        // buttons stay in view.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(400.dp, 500.dp)
                .verticalScroll(rememberScrollState())
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            val urls = entity.value?.sheetUrls
            // A null or empty list shows the placeholder, and the loop below then draws nothing.
            if (urls.isNullOrEmpty()) {
                EmptyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(horizontal = 0.dp, vertical = 16.dp),
                    imageRes = R.drawable.img_state_empty_img,
                    text = "无作答图片"
                )
            }
            urls?.forEach { url ->
                val imageHeightDp = remember { mutableStateOf(Dp.Unspecified) }
                Box(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp)
                        .fillMaxWidth()
                ) {
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        modifier = if (imageHeightDp.value == Dp.Unspecified) {
                            Modifier
                                .clickIntervalNoRipple(time = 800L) {
                                    // entity.value is read at click time, so the preview uses the
                                    // current student.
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
                                // Only images narrower than the window get a fixed height: their
                                // pixel height, capped at the window height, converted to dp. For
                                // example, a 800×3000 px image in a 1080×2400 px window at density
                                // 3 gets min(3000, 2400) = 2400 px, which is 800 dp. Wider images
                                // keep Unspecified.
                                imageHeightDp.value = with(density) { minOf(imageHeight, screenHeight).toDp() }
                            }
                        },
                        onError = {
                            loadState.value = LoadingState.IDLE
                        }
                    )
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
                    vm.submitStuComment(commentStuVm.currentStu.value)
                },
                onCancel = {
                    vm.dismissStuDialog()
                }
            )
        }
    }
}

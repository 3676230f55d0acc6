package com.jalrenex.report.ui.comment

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.singleClick
import com.jalrenex.report.vm.comment.CommentStuVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommentStuActivity : ComposeActivity() {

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
        pageState: State<CommentStuState>,
        summaryState: State<AnswerSummary>,
        scope: CoroutineScope,
        imageState: State<ImageListState>,
        density: Density,
        screenWidth: Int,
        screenHeight: Int,
        context: Context,
        loadingState: MutableState<LoadingState>,
        filterState: State<FilterState>
    ) {
        Column(
            modifier = Modifier
                .pointerInput("keyboardHide") {
                    // 点击空白处收起键盘
                    detectTapGestures {
                        // Clears focus before hiding the keyboard so the text field also loses its
                        // cursor. controller may be null, and then only the focus is cleared.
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
            // commentMode 3 switches the title, hides the filter action, and shows the answer
            // editor at the bottom.
            TitleBar(
                title = if (pageState.value.commentMode == 3) "作业讲评" else "学生名单",
                back = { finish() }
            ) {
                // 按班级筛选
                if (pageState.value.commentMode != 3) {
                    Text(
                        text = "筛选",
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .singleClick { vm.showFilter() },
                        color = fontTitleColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            //答案信息
            val summary = summaryState.value
            // proportion is a fraction and is multiplied by 100 before formatting. For example,
            // 0.25 shows as 25 through percent().
            Text(
                text = if (summary.isObjective) {
                    "选项：" + summary.answer + "（" + summary.total + "人，占比" + (summary.proportion * 100.0).percent() + "）"
                } else if (pageState.value.scoreMode == 0) {
                    // scoreMode 0 shows the raw answer text with no label; any other subjective
                    // mode labels it as a score band.
                    summary.answer + "（" + summary.total + "人，占比" + (summary.proportion * 100.0).percent() + "）"
                } else {
                    "分数段：" + summary.answer + "（" + summary.total + "人，占比" + (summary.proportion * 100.0).percent() + "）"
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp), color = fontTitleColor,
                style = MaterialTheme.typography.bodyLarge
            )
            // weight(1f) makes this scroll area take whatever height the title and summary leave,
            // so only the list and editor scroll.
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
                    imageState.value.students?.forEach { student ->
                        Text(
                            text = student.name,
                            modifier = Modifier.singleClick { vm.selectStudent(student) },
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(Color.White)
                )
                //图片列表
                val data = imageState.value.imgUrls
                // The empty view covers both a null list and an empty one. The forEach below does
                // nothing in either case, so only this placeholder is shown.
                if (data == null || data.isEmpty()) {
                    EmptyView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(vertical = 16.dp),
                        imgId = com.jalrenex.lib.R.drawable.img_state_empty_img,
                        empty = "无作答图片"
                    )
                }
                data?.forEach { imageItem ->
                    // 图片过高时限制的显示高度，未限制时按宽度填充
                    var imgHeight by remember { mutableStateOf(Dp.Unspecified) }
                    Box(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                    ) {
                        // A null model or a failed load leaves imgHeight at Unspecified, so the
                        // image keeps the FillWidth branch.
                        AsyncImage(
                            model = imageItem,
                            contentDescription = null,
                            modifier = if (imgHeight == Dp.Unspecified) Modifier.singleClick {
                                // The current list is read at click time rather than captured when
                                // the item was composed, so the preview opens on the latest URLs
                                // with this item selected. On null the preview gets an empty list.
                                ImagePreviewActivity.start(context, imageState.value.imgUrls.orEmpty(), imageItem)
                            }
                            else Modifier
                                .height(imgHeight)
                                .singleClick {
                                    ImagePreviewActivity.start(context, imageState.value.imgUrls.orEmpty(), imageItem)
                                },
                            onLoading = {
                                loadingState.value = LoadingState.LOADING
                            },
                            onSuccess = {
                                loadingState.value = LoadingState.OK
                                val intrinsicSize = it.painter.intrinsicSize
                                // 按屏幕宽度缩放后超出屏幕高度的图片，限制为屏幕高度
                                val scaledHeight = intrinsicSize.height * screenWidth / intrinsicSize.width
                                if (scaledHeight > screenHeight) {
                                    // The cap is applied only from the load callback, so the first
                                    // frame draws at full width and the height shrinks afterwards.
                                    // Example: a 1000x4000 image on a 1080x2340 screen scales to
                                    // 4320 px high, which is more than 2340, so the height is
                                    // capped at 2340 px in dp.
                                    imgHeight = with(density) { screenHeight.toDp() }
                                }
                            },
                            onError = {
                                loadingState.value = LoadingState.FAILURE
                            },
                            contentScale = if (imgHeight == Dp.Unspecified) ContentScale.FillWidth else ContentScale.FillHeight
                        )

                        // The spinner reads one loadingState shared by every image, so whichever
                        // callback fires last decides it for all boxes. A later success can hide
                        // the spinner while another image is still loading.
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
                    // Scrolls to maxValue as read when the coroutine starts. If the layout grows
                    // afterwards, the scroll stops short of the new bottom.
                    scope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                }
            }
        }//父column
        // Placed outside the parent Column so the dialog does not take part in the column's
        // layout. Reset and confirm both call spResortName.
        BottomFilterDialog(
            show = filterState.value.isShow,
            filter = filterState.value.classFilter,
            cls = filterState.value.cls,
            spName = filterState.value.classFilter?.name ?: "",
            result = { vm.spResetName(it) },
            onReset = vm::spResortName,
            onConfirm = vm::spResortName
        )
    }
}

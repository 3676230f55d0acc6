package com.jalrenex.report.ui.comment

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.vm.comment.CommentStuVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CommentStuActivity : ComposeActivity() {
    /**
     * Takes the activity as a parameter so the lambda does not capture this instance at
     * construction.
     */
    private val onBackClick = { stu: CommentStuActivity ->
        stu.finish()
    }

    @Composable
    private fun BoxScope.classTitle(
        internalState: State<CommentStuUiState.InternalState>,
        vm: CommentStuVM
    ) {
        // The class switcher appears only for union exams that have no single class number set.
        if (internalState.value.isUnion && internalState.value.classNum.isNullOrBlank()) {
            Text(
                text = "班级：" + internalState.value.unionClass,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .align(Alignment.CenterEnd)
                    .clickNoRipple {
                        vm.dispatch(CommentStuIntent.ClickSwitchClass)
                    },
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp
            )
        }
    }

    @Composable
    private fun FlowRowScope.filterRow(
        vm: CommentStuVM,
        studentState: State<CommentStuUiState.StuState>,
        internalState: State<CommentStuUiState.InternalState>
    ) {
        vm.stuList.forEach { item ->
            val isSelect = studentState.value.stuID == item.studentID
            // Whole mode uses its own item layout and ignores comment mode and objective state.
            if (internalState.value.isWhole) {
                StudentItemWhole(
                    internalState.value.scoreMode,
                    item,
                    isSelect,
                    remember(vm) {
                        {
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

    private fun onImageLoading(loadingState: MutableState<LoadingState>) {
        loadingState.value = LoadingState.LOADING
    }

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
        // Success is recorded before sizing, so the loading indicator clears even on the
        // early-return path.
        loadingState.value = LoadingState.SUCCESS
        val width = it.result.drawable.intrinsicWidth.toFloat()
        val height = it.result.drawable.intrinsicHeight.toFloat()
        // Portrait images wider than the container take a height derived from the container width
        // minus the aspect ratio, scaled by density; the later branches are then skipped by the
        // early return.
        if (height > width && width > containerWidth.toFloat()) {
            imageHeight.value = with(density) {
                ((containerWidth.toFloat() - height / width) * density.density).toDp()
            }
            return
        }
        val maxHeight = containerHeight.toFloat()
        // Images taller than 80% of the container are capped at 30% of its height, e.g. a 2000 px
        // container gives a 600 px image once the height exceeds 1600 px.
        imageHeight.value = if (height > 0.8f * maxHeight) {
            // Debug builds log which sizing branch was taken.
            if (ClientUtil.isDebug()) {
                Log.i("ImageCount", "3")
            }
            with(density) { (maxHeight * 0.3f).toDp() }
        } else if (width < containerWidth * 0.3f) {
            if (ClientUtil.isDebug()) {
                Log.i("ImageCount", "4")
            }
            with(density) { (height * density.density).toDp() }
        } else {
            if (ClientUtil.isDebug()) {
                Log.i("ImageCount", "5")
            }
            // Any other size leaves the height unspecified so the layout measures the image
            // itself.
            Dp.Unspecified
        }
    }

    private fun scrollToTop(scope: CoroutineScope, scrollState: ScrollState) {
        scope.launch {
            // Scrolling is animated inside the caller's scope, so it is cancelled if that scope
            // ends.
            scrollState.animateScrollTo(0)
        }
    }

    private fun onSelectFilter(vm: CommentStuVM, it: FilterItemEntityV2) {
        vm.dispatch(CommentStuIntent.SelectFilter(it))
    }

    private fun onHideFilter(vm: CommentStuVM) {
        // Closing the filter is sent as showing it set to false rather than as a separate intent.
        vm.dispatch(CommentStuIntent.ShowFilter(false))
    }

    private fun onConfirmFilter(vm: CommentStuVM) {
        vm.dispatch(CommentStuIntent.ConfirmFilter)
    }

    @Composable
    private fun StudentItem(
        commentMode: Int,
        scoreMode: Int,
        isObjective: Boolean,
        entity: CommentStuEntity,
        isSelected: Boolean,
        onClick: (CommentStuEntity) -> Unit
    ) {
        // Comment mode 3 shows the score only when score mode is 1; other modes show it for every
        // non-objective question that has a score.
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
        // The selected student is drawn filled and carries no click handler, so tapping it again
        // dispatches nothing.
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
                    .clickHandler(onClick = onClick, params = entity),
                color = fontTitleColor,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
    }


}

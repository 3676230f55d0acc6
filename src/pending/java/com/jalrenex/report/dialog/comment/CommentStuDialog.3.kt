package com.jalrenex.report.dialog.comment

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.driver.comment.CommentStuIntent
import com.jalrenex.report.vm.comment.CommentDetailVM
import com.jalrenex.report.vm.comment.CommentStuSubVM

// Small state readers and writers, plus the image-loading and dispatch callbacks
// used by the student comment dialog.

private fun readFirstIntState(state: MutableIntState): Int = state.intValue

private fun readSecondIntState(state: MutableIntState): Int = state.intValue

private fun readLoadingState(state: MutableState<LoadingState>): LoadingState = state.value

private fun readDpState(state: MutableState<Dp>): Float = state.value.value

private fun writeDpState(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

private fun onLoading(state: MutableState<LoadingState>, ignored: AsyncImagePainter.State.Loading) {
    setLoadingState(state, LoadingState.LOADING)
}

private fun onError(state: MutableState<LoadingState>, ignored: AsyncImagePainter.State.Error) {
    setLoadingState(state, LoadingState.ERROR)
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
    setLoadingState(loadingState, LoadingState.SUCCESS)
    // The branches below are checked in order and the first match wins, so an image at least
    // otherSize wide never reaches the height checks.
    val intrinsicWidth = state.result.drawable.intrinsicWidth.toFloat()
    val intrinsicHeight = state.result.drawable.intrinsicHeight.toFloat()
    setWidthState(widthState, intrinsicWidth.toInt())
    setHeightState(heightState, intrinsicHeight.toInt())
    val other = otherSize.toFloat()
    val override = when {
        intrinsicWidth >= other -> Dp.Unspecified
        intrinsicHeight > intrinsicWidth && intrinsicWidth >= other -> {
            with(density) { ((other - intrinsicHeight / intrinsicWidth) * density.density).toDp() }
        }
        // Tall images are capped to 30% of the parent, converted from pixels: a parentHeight of
        // 1000 gives 300 px as dp.
        intrinsicHeight > parentHeight * 0.8f -> {
            if (ClientUtil.isDebug()) Log.i("ImageCount", "3")
            with(density) { (parentHeight * 0.3f).toDp() }
        }
        intrinsicWidth < other * 0.3f -> {
            if (ClientUtil.isDebug()) Log.i("ImageCount", "4")
            // Multiplying by density and then calling toDp cancels out, so a 120 px height becomes
            // 120 dp.
            with(density) { (intrinsicHeight * density.density).toDp() }
        }
        else -> {
            if (ClientUtil.isDebug()) Log.i("ImageCount", "5")
            Dp.Unspecified
        }
    }
    // Dp.Unspecified holds NaN, and NaN.dp is Unspecified again, so no override survives the
    // write.
    writeDpState(overrideWidth, override.value)
}

private fun closeStuComment(vm: CommentDetailVM) {
    vm.dispatch(CommentDetailIntent.ShowStuComment(false))
}

private fun onConfirmEdit(vm: CommentStuSubVM, vm2: CommentDetailVM) {
    // The detail VM is only closed and refreshed when the sub VM invokes this callback.
    vm.dispatch(CommentStuIntent.ConfirmEdit { refreshAfterEdit(vm2) })
}

private fun refreshAfterEdit(vm: CommentDetailVM) {
    vm.dispatch(CommentDetailIntent.ShowStuComment(false))
    vm.dispatch(CommentDetailIntent.RefreshAll)
}

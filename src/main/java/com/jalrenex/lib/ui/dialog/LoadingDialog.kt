/*
 * Turns loading and paging states into a show-or-hide flag and displays a waiting indicator while
 * that flag is true. Each overload reduces its state to a Boolean and calls the Boolean version.
 * That version fades its content in and out with AnimatedVisibility. LoadingDialog shows a Dialog,
 * while LoadingMask and Loading show a centred animated GIF with a caption and can also cover
 * pointer input.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder

import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState

/**
 * Shows only for LOADING, and any other LoadingState hides the dialog.
 */
@Composable
fun LoadingDialog(loadingState: LoadingState) = LoadingDialog(loadingState == LoadingState.LOADING)

/**
 * REFRESHING and LOADING both count as busy, so a refresh and a page load show the same dialog.
 */
@Composable
fun LoadingDialog(pagingState: PagingState) =
    LoadingDialog(pagingState == PagingState.REFRESHING || pagingState == PagingState.LOADING)

/**
 * True if at least one entry is LOADING, and an empty list gives false, which hides the dialog.
 */
@Composable
fun LoadingDialog(loadingStates: List<LoadingState>) =
    LoadingDialog(loadingStates.any { it == LoadingState.LOADING })

@Composable
fun LoadingDialog(isShow: Boolean) {
    AnimatedVisibility(visible = isShow, enter = fadeIn(), exit = fadeOut()) {
        // The dismiss callback does nothing, so back presses or outside taps leave the dialog
        // open, and only isShow turning false removes it.
        Dialog(onDismissRequest = {}) {

        }
    }
}

@Composable
fun LoadingMask(loadingState: LoadingState, interceptGesture: Boolean = false) =
    LoadingMask(loadingState == LoadingState.LOADING, interceptGesture)

@Composable
fun LoadingMask(loadingStates: List<LoadingState>, interceptGesture: Boolean = false) =
    LoadingMask(loadingStates.any { it.isLoading() }, interceptGesture)

/**
 * Unlike the LoadingMask overloads, this one defaults interceptGesture to true.
 */
@Composable
fun Loading(pagingState: PagingState, interceptGesture: Boolean = true) =
    LoadingMask(pagingState == PagingState.REFRESHING || pagingState == PagingState.LOADING, interceptGesture)

@Composable
fun LoadingMask(isShow: Boolean, interceptGesture: Boolean = false) {
    AnimatedVisibility(visible = isShow, enter = fadeIn(), exit = fadeOut()) {
        // With interceptGesture the full-size box gets an empty pointerInput handler, so it takes
        // part in pointer hit testing over its whole area, and otherwise it only fills the space.
        Box(
            modifier = if (interceptGesture) Modifier
                .fillMaxSize()
                .pointerInput(Unit) {} else Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Image loader able to decode the animated GIF
                val context = LocalContext.current
                val imageLoader = ImageLoader.Builder(context)
                    .components {
                        // Registers GIF decoding so the drawable plays as an animation rather than
                        // a single still frame.
                        add(GifDecoder.Factory())
                    }.build()

                AsyncImage(
                    model = R.drawable.gif_loading,
                    contentDescription = null,
                    imageLoader = imageLoader,
                    modifier = Modifier.size(50.dp)
                )
                Text(text = "请稍候...", fontSize = 12.sp)
            }
        }
    }
}

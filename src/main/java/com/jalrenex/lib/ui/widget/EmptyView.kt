/*
 * Draws a centered placeholder (an image above a short grey message) for empty or failed content.
 * The first overload does the drawing, and the other three each pick an image and message from a
 * state and delegate to it. The LoadingState overload fades between states. The PagingState and
 * list overloads draw nothing unless their check passes. In all of them a non-blank message from
 * the state wins over the fixed default text.
 */
package com.jalrenex.lib.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.ui.fontDescColor

/**
 * A null placeholder skips the image, and a blank msg skips the text, so either part can be left
 * out.
 */
@Composable
fun EmptyView(
    modifier: Modifier = Modifier.fillMaxSize(),
    @DrawableRes placeholder: Int? = R.drawable.img_state_empty,
    imageWidth: Dp = 260.dp,
    msg: String = "暂无内容，去其他地方看看吧~"
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // spacedBy with CenterVertically puts 16dp between the image and the text and centers the
        // pair as a group.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            placeholder?.let {
                Image(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.widthIn(max = imageWidth),
                    contentScale = ContentScale.FillWidth
                )
            }
            if (msg.isNotBlank())
                Text(
                    text = msg,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = fontDescColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
        }
    }
}

@Composable
fun EmptyView(
    modifier: Modifier = Modifier,
    loadingState: LoadingState,
    backgroundColor: Color = Color.Unspecified
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Crossfade animates each change of loadingState; any state other than EMPTY or ERROR
        // draws nothing, so the placeholder fades out.
        Crossfade(loadingState, label = "empty") {
            if (it == LoadingState.EMPTY) {
                EmptyView(
                    modifier = Modifier.background(color = backgroundColor),
                    placeholder = R.drawable.img_state_empty,
                    msg = loadingState.message?.takeIf {
                        it.isNotBlank()
                    } ?: "暂无内容，去其他地方看看吧~"
                )
            }
            if (it == LoadingState.ERROR) {
                EmptyView(
                    modifier = Modifier.background(color = backgroundColor),
                    placeholder = R.drawable.img_state_empty_net,
                    msg = loadingState.message?.takeIf {
                        it.isNotBlank()
                    } ?: "网络繁忙，请稍后再试"
                )
            }
        }
    }
}

@Composable
fun EmptyView(
    modifier: Modifier = Modifier,
    state: PagingState,
    backgroundColor: Color = Color.Unspecified
) {
    // Draws nothing unless isErrorOrEmpty, called with PagingState.ERROR as receiver, returns
    // true.
    if (with(PagingState.ERROR) { state.isErrorOrEmpty() })
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            EmptyView(
                modifier = Modifier.background(color = backgroundColor),
                placeholder = if (state == PagingState.EMPTY) {
                    R.drawable.img_state_empty
                } else R.drawable.img_state_empty_net,
                msg = state.message?.takeIf {
                    it.isNotBlank()
                } ?: if (state == PagingState.EMPTY)
                    "暂无内容，去其他地方看看吧~"
                else "网络繁忙，请稍后再试"
            )
        }
}

@Composable
fun EmptyView(
    modifier: Modifier = Modifier,
    loadingStates: List<LoadingState>,
) {
    if (
        loadingStates.all {
            it == LoadingState.ERROR || it == LoadingState.EMPTY
        }) Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        EmptyView(
            placeholder = if (loadingStates.any {
                    it == LoadingState.ERROR
                }) {
                R.drawable.img_state_empty_net
            } else R.drawable.img_state_empty,
            msg = loadingStates.find { it == LoadingState.ERROR }?.message
                ?: if (loadingStates.find { it == LoadingState.ERROR } == null)
                "暂无内容，去其他地方看看吧~"
            else "网络繁忙，请稍后再试"
        )
    }
}

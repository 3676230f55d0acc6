/*
 * Draws a media3 Player's video into a SurfaceView-backed PlayerSurface. The surface is scaled
 * with ContentScale.Fit to the video size from the presentation state, and a black layer hides it
 * while that state asks for the surface to be covered. A cyan label sits at the top-left corner,
 * above the video.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.media3.common.Player
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.SURFACE_TYPE_SURFACE_VIEW
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPresentationState

/**
 * 视频渲染组件
 */
@Composable
fun VideoSurface(modifier: Modifier = Modifier, player: Player) {
    // The presentation state follows this player: videoSizeDp drives the Fit scaling, and
    // coverSurface decides when the black layer is drawn.
    val presentationState = rememberPresentationState(player)

    DisposableEffect(player) {
        /* 播放器监听（未注册到播放器） */
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
            }
        }
        onDispose {
        }
    }

    // Box stacks its children in the order they are declared, so the cover is drawn above the
    // surface and the label above both.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        /* 视频渲染 */
        PlayerSurface(
            player= player,
            modifier= Modifier.resizeWithContentScale(
                contentScale= ContentScale.Fit,
                sourceSizeDp= presentationState.videoSizeDp
            ),
            surfaceType= SURFACE_TYPE_SURFACE_VIEW   // 指定为SurfaceView
        )
        /* 遮盖画面 */
        if (presentationState.coverSurface) {
            // matchParentSize makes the Spacer fill the Box as measured from its other children,
            // so the black layer covers the whole video area without changing the Box's size.
            Spacer(Modifier.matchParentSize().background(Color.Black))
        }
        /* 显示视频边界 */
        Text(text= "视频显示区域", color= Color.Cyan)
    }
}

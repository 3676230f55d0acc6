/*
 * Shows a full-screen landscape video player whose ExoPlayer exists only while the activity is on
 * screen. The player is held in Compose state. A lifecycle effect creates it when the activity
 * becomes visible and releases it and sets it to null when the activity leaves. The null removes
 * the player screen, so each return to the foreground builds a fresh player. The screen stacks a
 * video surface with a controller drawn over it. The class is abstract, so only a subclass can be
 * launched.
 */
package com.jalrenex.lib.ui.wrapper.video

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

abstract class VideoActivity : ComponentActivity() {
    private fun initPlayer(): Player = ExoPlayer
        .Builder(this)
        .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        enableEdgeToEdge()
        // Keeps the display awake for as long as this window is shown, so playback is not
        // interrupted by the screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContent {
            val player = remember { mutableStateOf<Player?>(null) }

            // Above API 23 an activity can stay visible while paused, for example in multi-window
            // mode, so the player follows start and stop. On older versions it follows resume and
            // pause.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                LifecycleStartEffect(Unit) {
                    player.value = initPlayer()
                    onStopOrDispose {
                        // The player is released before the state is cleared, so a released player
                        // is never passed to PlayerScreen.
                        player.value?.release()
                        player.value = null
                    }
                }
            } else {
                LifecycleResumeEffect(Unit) {
                    player.value = initPlayer()
                    onPauseOrDispose {
                        player.value?.release()
                        player.value = null
                    }
                }
            }

            // Between a stop or pause and the next start or resume, the player is null and nothing
            // is drawn.
            player.value?.let {
                PlayerScreen(
                    modifier = Modifier.fillMaxSize(),
                    player = it
                )
            }
        }
    }

    @Composable
    private fun PlayerScreen(
        modifier: Modifier = Modifier,
        player: Player
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Box draws its children in order, so the surface is drawn first and the controller
            // appears on top of it. Under edge-to-edge, navigationBarsPadding keeps the controller
            // clear of the navigation bar.
            VideoSurface(
                modifier = Modifier.fillMaxSize(),
                player = player
            )
            AnimatedVisibility(visible = true, label = "") {
                VideoController(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    player = player
                )
            }
        }
    }
}

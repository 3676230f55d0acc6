/*
 * Plays one video from a URL passed in the launching Intent, using an ExoPlayer created inside the
 * Compose content and released when that content leaves composition. The companion's start
 * functions pack title, url, an optional id, duration and progress into extras. The ON_CREATE
 * effect in onCreate reads them back, picks a start position, prepares the player and, for
 * positive ids, reports progress as the activity result on each tick of a shared two-second
 * ticker. BilibiliController listens to the player and passes playback states back to onCreate,
 * which uses them for the buffering label, a one-time auto play and a final result of progress 1.
 */
package com.jalrenex.lib.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.ui.PlayerView
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPlayPauseButtonState
import androidx.media3.ui.compose.state.rememberPresentationState
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.widget.IconButton
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.clickSingle
import com.jalrenex.lib.util.extension.getIntOrNull
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class VideoPlayerActivity : ComposeActivity() {
    /**
     * Label and speed pairs, shown in the speed menu from top to bottom; the chosen label is shown
     * in the bar, except at speed 1f, where the bar shows "倍速" instead.
     */
    private val speedList = listOf(
        "2.0X" to 2f,
        "1.75X" to 1.75f,
        "1.25X" to 1.25f,
        "1" to 1f,
        "0.75X" to 0.75f,
        "0.5X" to 0.5f
    )
    /**
     * Emits every 2000 ms, first after 2000 ms; only the progress loop in onCreate reads it, so
     * that loop is the only thing it paces.
     */
    @OptIn(ObsoleteCoroutinesApi::class)
    private val progressTicker = ticker(delayMillis = 2000, initialDelayMillis = 2000)

    companion object {
        // Writes no duration extra, so onCreate reads duration as 0 and the start position works
        // out to 0 whatever progress is passed.
        fun start(
            context: Context?,
            videoID: Int? = null,
            url: String,
            title: String = "",
            progress: Float? = null,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtras(Bundle().apply {
                putString("title", title)
                putString("url", url)
                videoID?.let { putInt("videoID", it) }
                progress?.let { putFloat("progress", it) }
            })
            // With no launcher the activity is started plainly; with one, the caller gets back the
            // results set in onCreate. A null context with no launcher starts nothing.
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher?.launch(intent)
            }
        }

        // The start position is duration times progress, e.g. duration 600000 and progress 0.5
        // start playback at 300000 ms.
        fun start(
            context: Context?,
            videoID: Int? = null,
            title: String = "",
            url: String,
            duration: Long,
            progress: Float,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtras(
                Bundle().apply {
                    putString("title", title)
                    putString("url", url)
                    videoID?.let { putInt("videoID", it) }
                    putLong("duration", duration)
                    putFloat("progress", progress)
                }
            )
            if (launcher == null) {
                context?.startActivity(intent)
            } else {
                launcher?.launch(intent)
            }
        }
    }

    /**
     * Builds the whole screen: the player and view holders, the intent-driven setup, the result
     * reporting and the overlay that ties BilibiliController's callbacks to activity state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var title by rememberSaveable { mutableStateOf("") }
            // Survives recreation; -1 means no id, which also keeps the progress loop from
            // starting.
            var videoId by rememberSaveable { mutableIntStateOf(-1) }
            // Plain remember, so it resets to true if the activity is recreated.
            var autoPlay by remember { mutableStateOf(true) }
            // Remembered so recompositions reuse one player; the DisposableEffect below releases
            // it.
            val exoPlayer = remember { ExoPlayer.Builder(this).build() }
            val playerView = remember { mutableStateOf(PlayerView(this)) }
            // ON_CREATE reaches a newly added observer as a catch-up event, so this setup runs
            // once per lifecycle even though composition starts after onCreate began.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val url = intent.extras?.getString("url")
                videoId = intent.extras?.getIntOrNull("videoID") ?: -1
                // Bundle getters return 0 and 0f for missing keys, so absent extras give a zero
                // duration and progress.
                val duration = intent.extras?.getLong("duration") ?: 0L
                val progress = intent.extras?.getFloat("progress") ?: 0f
                Log.i("VideoResult", "id：${videoId}")
                // Almost finished or invalid progress starts from the beginning
                val dua = 0L
                // Example: progress 0.99 or -0.1 gives 0; progress 0.25 with duration 400000 gives
                // 100000.0. Long and Float branches make pro a Number, truncated by toLong below.
                val pro = if (progress >= 0.98f || progress < 0f) dua
                else duration * progress

                // With a missing or blank URL nothing is prepared and no progress is reported.
                if (url.isNullOrBlank().not()) {
                    val mediaItem = MediaItem.fromUri(url)
                    exoPlayer.run {
                        // EXACT makes the initial seek and slider seeks land on the requested time
                        // rather than a nearby sync frame.
                        setSeekParameters(SeekParameters.EXACT)
                        setMediaItem(mediaItem, pro.toLong())
                        prepare()
                        // Runs in lifecycleScope, so the loop stops when the activity is
                        // destroyed.
                        if (videoId > 0) lifecycleScope.launch {
                            // Periodically report the playback progress as the activity result
                            for (tick in progressTicker) {
                                // Duration is negative until the media's length is known, so ticks
                                // before that are skipped. Example: position 30000 over duration
                                // 120000 reports 0.25.
                                if (exoPlayer.duration > 0) {
                                    val data = Intent()
                                    val bundle = Bundle()
                                    bundle.putInt("videoID", videoId)
                                    bundle.putFloat(
                                        "progress",
                                        exoPlayer.currentPosition.toFloat() / exoPlayer.duration
                                    )
                                    data.putExtras(bundle)
                                    // Each tick replaces the previous result, so the caller sees
                                    // whichever was set last before finish.
                                    setResult(RESULT_OK, data)
                                }
                            }
                        }
                    }
                }
            }
            val lifecycleOwner = LocalLifecycleOwner.current
            var buffering by remember { mutableStateOf(false) }
            // Keyed on the lifecycle owner: sets the title once and releases the player when this
            // content is disposed.
            DisposableEffect(lifecycleOwner) {
                setTitle(intent.extras?.getString("title") ?: "")
                onDispose {
                    exoPlayer.release()
                }
            }
            InitSystemBar(false, darkIcons = false)
            JZJXViewModelScaffold {
                // Supplies the video size in dp for scaling and a flag that stays true until the
                // first frame is shown.
                val surface = rememberPresentationState(exoPlayer)
                val showController = remember { mutableStateOf(false) }
                // 播放器
                Box(
                    Modifier
                        .background(Color.Black)
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .clickNoRipple {
                            // The tap flips the flag and calls the PlayerView's own controller
                            // show or hide accordingly.
                            showController.value = showController.value.not()
                            if (showController.value) playerView.value.showController()
                            else playerView.value.hideController()
                        }
                ) {
                    // Fit scaling keeps the whole frame visible at the video's aspect ratio inside
                    // the black box.
                    PlayerSurface(
                        player = exoPlayer,
                        modifier = Modifier.resizeWithContentScale(
                            ContentScale.Fit,
                            surface.videoSizeDp
                        ),
                        surfaceType = 1
                    )
                    if (surface.coverSurface) {
                        Box(Modifier.background(Color.Black))
                    }
                    // Hosts the remembered PlayerView bound to the same player, with its built-in
                    // controller turned off.
                    playerView.value.run {
                        ViewControlBar(
                            exoPlayer, this, Modifier
                                .align(Alignment.Center), {}
                        )
                    }
                    BilibiliController(
                        exoPlayer,
                        onPlaybackState = {
                            when (it) {
                                Player.STATE_IDLE -> buffering = false
                                Player.STATE_BUFFERING -> buffering = true
                                // Plays only on the first READY, so later READY states, e.g. after
                                // a seek, leave a user's pause in place.
                                Player.STATE_READY -> {
                                    buffering = false
                                    if (autoPlay) {
                                        exoPlayer.play()
                                        autoPlay = false
                                    }
                                }

                                // Reports progress 1 whatever the id, so with no id the result
                                // carries -1.
                                Player.STATE_ENDED -> {
                                    buffering = false
                                    Log.i("VideoResult", "播放完成")
                                    val data = Intent()
                                    val bundle = Bundle()
                                    bundle.putInt("videoID", videoId)
                                    bundle.putFloat("progress", 1f)
                                    data.putExtras(bundle)
                                    setResult(RESULT_OK, data)
                                }
                            }
                        })
                    if (buffering) {
                        Buffering(Modifier.align(Alignment.Center))
                    }
                }
            }
        }
    }

    /**
     * Wraps the given PlayerView in an AndroidView; onState is accepted but the body does not call
     * it.
     */
    @Composable
    private fun ViewControlBar(
        player: Player,
        ui: PlayerView,
        modifier: Modifier = Modifier,
        onState: (isLoading: Boolean) -> Unit,
    ) {
        // The factory runs once for this AndroidView, so player and controller settings are
        // applied only on first composition.
        AndroidView(factory = {
            ui.apply {
                this.player = player
                useController = false
            }
        }, modifier = modifier)
    }

    /**
     * Draws the top back bar and the bottom bar with play/pause, seek slider, speed menu, time
     * label and orientation toggle, keeping its own state in sync with player events.
     */
    @Composable
    private fun BilibiliController(
        player: Player,
        onError: (message: String) -> Unit = {},
        onPlaybackState: (playbackState: Int) -> Unit = {},
    ) {
        val configuration = LocalConfiguration.current
        // Seeded from the player's current state; the listener below keeps it updated.
        val playing = remember { mutableStateOf(player.isPlaying) }
        val duration = remember { mutableLongStateOf(0L) }
        val position = remember { mutableLongStateOf(0L) }
        val bufferedPosition = remember { mutableLongStateOf(0L) }
        val isEditing = remember { mutableStateOf(false) }
        val showSpeedMenu = remember { mutableStateOf(false) }
        val speedText = remember { mutableStateOf("") }
        val videoSpeed = remember { mutableFloatStateOf(1f) }
        val playPauseButtonState = rememberPlayPauseButtonState(player)
        // Keyed on the player, so a different player gets a fresh listener and the old one is
        // removed.
        DisposableEffect(player) {
            val listener = object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    playing.value = isPlaying
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    onPlaybackState(playbackState)
                }

                override fun onPlayerError(error: PlaybackException) {
                    onError(error.message ?: "")
                }

                // Called after each batch of player events. Duration is clamped to 0 while
                // unknown, giving the slider a 0..0 range.
                override fun onEvents(player: Player, events: Player.Events) {
                    duration.longValue = player.duration.coerceAtLeast(0L)
                    // While the slider is being dragged the listener leaves position alone so the
                    // thumb does not jump back.
                    if (!isEditing.value) {
                        position.longValue = player.currentPosition
                    }
                    bufferedPosition.longValue = player.bufferedPosition
                }
            }
            player.addListener(listener)
            onDispose {
                player.removeListener(listener)
            }
        }
        // Keep the slider position in sync while playing, unless the user is dragging it
        LaunchedEffect(playing.value) {
            // Restarts whenever playing changes and polls once a second, since player events do
            // not arrive during steady playback.
            while (playing.value) {
                if (!isEditing.value) {
                    position.longValue = player.currentPosition
                }
                delay(1000)
            }
        }
        Box(Modifier.fillMaxSize()) {
            Box(
                Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .background(Color.Black.copy(0.6f))
                    .padding(16.dp, 8.dp)
            ) {
                Icon(
                    painterResource(R.drawable.ic_nav_back),
                    null,
                    Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterStart)
                        .clickSingle { finish() },
                    tint = Color.White
                )
            }
            // The bottom bar also pads for the status bar inset before its own 16 dp.
            Row(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.Black.copy(0.6f))
                    .statusBarsPadding()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon, enabled state and click all come from the media3 play/pause state, so
                // pressing here toggles the player directly.
                IconButton(
                    modifier = Modifier.size(22.dp),
                    painter = painterResource(if (playPauseButtonState.showPlay) R.drawable.ic_media_play else R.drawable.ic_media_pause),
                    tint = Color.White,
                    contentDescription = if (playPauseButtonState.showPlay) "play" else "pause",
                    enabled = playPauseButtonState.isEnabled,
                    onClick = playPauseButtonState::onClick
                )
                // Value and range are in milliseconds as floats; the player is only sought once
                // the drag ends.
                Slider(
                    position.longValue.toFloat(),
                    {
                        // Marks editing so both the listener and the poll loop stop overwriting
                        // the dragged position.
                        isEditing.value = true
                        position.longValue = it.toLong()
                    },
                    modifier = Modifier.weight(1f),
                    valueRange = 0f..duration.longValue.toFloat(),
                    onValueChangeFinished = {
                        isEditing.value = false
                        player.seekTo(position.longValue)
                        Log.i("VideoSeek", "拖动结束：" + position.longValue)
                    },
                    colors = SliderDefaults.colors(
                        thumbColor = Color.White,
                        activeTrackColor = Color.White,
                        inactiveTrackColor = Color.Gray
                    )
                )
                // Anchors the dropdown to the speed label so the menu opens at it.
                Box(Modifier.wrapContentSize(Alignment.TopStart)) {
                    Text(
                        if (videoSpeed.floatValue == 1f) "倍速" else speedText.value,
                        Modifier.clickNoRipple { showSpeedMenu.value = true },
                        color = if (videoSpeed.floatValue == 1f) Color.White else MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodySmall
                    )
                    DropdownMenu(
                        expanded = showSpeedMenu.value, onDismissRequest = { showSpeedMenu.value = false }
                    ) {
                        Column(
                            Modifier.padding(horizontal = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            speedList.forEach { pair ->
                                Text(
                                    text = pair.first,
                                    modifier = Modifier.clickSingle {
                                        // Updates the label, highlights the chosen row and sets
                                        // the player speed, then closes the menu.
                                        speedText.value = pair.first
                                        videoSpeed.floatValue = pair.second
                                        player.setPlaybackSpeed(pair.second)
                                        showSpeedMenu.value = false
                                    },
                                    color = if (videoSpeed.floatValue == pair.second) MaterialTheme.colorScheme.primary else Color.Unspecified,
                                    style = MaterialTheme.typography.titleSmall
                                )
                            }
                        }
                    }
                }
                // Shows position and duration as minutes and seconds, e.g. 65000 of 600000 shows
                // 01:05/10:00.
                Text(
                    toTimeString(position.longValue) + "/" + toTimeString(duration.longValue),
                    color = Color.White,
                    style = MaterialTheme.typography.bodySmall
                )
                // The icon and the click both read the current orientation; setting
                // requestedOrientation changes the configuration, which recomposes this with the
                // other icon.
                Icon(
                    painterResource(if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) R.drawable.ic_video_fullscreen else R.drawable.ic_video_fullscreen_exit),
                    null,
                    Modifier
                        .size(22.dp)
                        .clickSingle {
                            requestedOrientation =
                                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        },
                    tint = Color.White
                )
            }
        }
    }

    /**
     * Centered white loading text, shown over the video while the player reports buffering.
     */
    @Composable
    private fun Buffering(
        modifier: Modifier = Modifier,
    ) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("缓冲中...", color = Color.White, style = MaterialTheme.typography.bodyMedium)
        }
    }

    /**
     * Zero or negative times give "00:00". Minutes do not roll into hours: 754000 ms gives total
     * 754, second 34, minute 12, "12:34"; 3725000 ms gives "62:05".
     */
    private fun toTimeString(time: Long): String {
        if (time <= 0) {
            return "00:00"
        }
        var total = time / 1000
        val second = total % 60
        total /= 60
        val minute = total
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second)
    }
}

package com.jalrenex.lib.ui.wrapper.video

import android.content.res.Configuration
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.media3.common.Player

@Composable
fun VideoController(modifier: Modifier = Modifier, player: Player) {
    val configuration = LocalConfiguration.current
    // Progress is held here rather than in each layout, so the slider position survives a rotation
    // between Landscape and Portrait within this composition; it starts at the midpoint and is
    // never read from or written to the player.
    var progress by remember { mutableFloatStateOf(0.5f) }


    // Reading LocalConfiguration makes this recompose on orientation change; any orientation other
    // than landscape, including undefined, falls to Portrait.
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        Landscape(modifier, player, progress, { progress = it })
    } else {
        Portrait(modifier, player, progress, { progress = it })
    }


}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Landscape(
    modifier: Modifier = Modifier,
    player: Player,
    progress: Float,
    onProgressChange: (Float) -> Unit
) {
    Box(modifier, contentAlignment = Alignment.TopStart) {
        Text("面板标题", modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter))
        Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text("面板进度")
            // Slider defaults to the range 0..1, so progress is a fraction, not a position in
            // milliseconds.
            Slider(
                progress,
                { onProgressChange(it) },
                modifier = Modifier.fillMaxWidth(),
                thumb = { SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() }) },
                track = { SliderDefaults.Track(sliderState = it) }
            )

        }

    }
}

@Composable
private fun Portrait(
    modifier: Modifier = Modifier,
    player: Player,
    progress: Float,
    onProgressChange: (Float) -> Unit
) {
    // Portrait renders an empty box, so in that orientation no controls appear.
    Box(modifier, contentAlignment = Alignment.TopStart) {

    }
}

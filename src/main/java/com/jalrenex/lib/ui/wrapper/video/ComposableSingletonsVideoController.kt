/*
 * Provides two shared composable lambdas that style a Material 3 slider's thumb and track. Because
 * they are vals on an object, each is created once and the same instance can be passed wherever a
 * slider's thumb or track slot is needed. Both take their colors from the slider defaults.
 */
package com.jalrenex.lib.ui.wrapper.video

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The opt-in is required because SliderState and the slider's thumb and track slot APIs are
 * experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsVideoController {
    // Round thumb for the seek slider.
    val sliderThumb: @Composable (SliderState) -> Unit = {
        val interactionSource = remember { MutableInteractionSource() }
        val colors = SliderDefaults.colors()
        SliderDefaults.Thumb(
            interactionSource = interactionSource,
            modifier = Modifier
                .size(20.dp)
                .background(SliderDefaults.colors().thumbColor, CircleShape),
            colors = colors
        )
    }

    // Track without stop indicator and without a gap around the thumb.
    val sliderTrack: @Composable (SliderState) -> Unit = { sliderState: SliderState ->
        SliderDefaults.Track(
            sliderState = sliderState,
            enabled = true,
            colors = SliderDefaults.colors(),
            drawStopIndicator = null,
            thumbTrackGapSize = 0.dp
        )
    }
}

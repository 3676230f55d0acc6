/*
 * Supplies one shared track renderer for a range slider. It draws a 6 dp track with the theme
 * surface as the inactive color, and no stop indicator, thumb gap or inner corner rounding.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSliderState
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsSettingMaskKt {
  /**
   * The range slider passes in its own state, so the active span follows both thumbs. Enabled is
   * fixed to true, so disabled colors never apply to this track.
   */
  internal val `lambda$-136035262`: @Composable (RangeSliderState) -> Unit =
      { rangeSliderState: RangeSliderState ->
        SliderDefaults.Track(
            rangeSliderState = rangeSliderState,
            modifier = Modifier.height(6.dp),
            enabled = true,
            colors = SliderDefaults.colors(inactiveTrackColor = MaterialTheme.colorScheme.surface),
            drawStopIndicator = null,
            thumbTrackGapSize = 0.dp,
            trackInsideCornerSize = 0.dp,
        )
      }
}

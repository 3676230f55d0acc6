/*
 * Provides one composable lambda, run inside an AnimatedVisibility scope, that fills the screen
 * with a box and centres a small animated image above a short caption. The box takes every tap, so
 * content drawn beneath it cannot be touched while it is visible.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import com.jalrenex.lib.R

object ComposableSingletonsLoadingDialog {
  // Cached lambda for loading dialog content
  internal val loadingContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .composed {
              // Clickable without ripple and with an empty action
              val interactionSource = remember { MutableInteractionSource() }
              // Setting indication to null hides the ripple, and the empty onClick still consumes
              // each tap on the full-size box, so touches stop here instead of reaching views
              // underneath.
              clickable(
                  interactionSource = interactionSource,
                  indication = null,
                  onClick = {}
              )
            },
        contentAlignment = Alignment.Center
    ) {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Adding the GIF decoder lets AsyncImage animate the drawable rather than show one still
        // frame.
        val loader = ImageLoader.Builder(LocalContext.current)
            .components { add(GifDecoder.Factory()) }.build()
        AsyncImage(R.drawable.gif_loading, null, loader, Modifier.size(50.dp))
        Text("请稍候...", fontSize = 12.sp)
      }
    }
  }
}

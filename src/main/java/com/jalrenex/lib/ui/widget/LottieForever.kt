/*
 * Loops a Lottie animation from the app's assets for as long as it stays in composition.
 */
package com.jalrenex.lib.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays the Lottie animation of the asset [resName] (e.g. "lottie/loading.json") over and over.
 */
@Composable
fun LottieForever(modifier: Modifier = Modifier, resName: String) {
    // Remembered per asset name, so recomposition does not reload it. The value is null until the
    // file has been parsed.
    val composition = rememberLottieComposition(LottieCompositionSpec.Asset(resName))
    LottieAnimation(
        composition = composition.value,
        modifier = modifier,
        iterations = LottieConstants.IterateForever
    )
}

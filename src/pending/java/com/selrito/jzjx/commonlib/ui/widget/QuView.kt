package com.selrito.jzjx.commonlib.ui.widget

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.updateLayoutParams

import com.jalrenex.lib.util.DeviceConfig

import kotlin.random.Random

@Composable
fun QuView(modifier: Modifier = Modifier, quDiv: String) {
    // Remembers the last loaded markup so recompositions with the same quDiv do not reload the
    // page.
    var lastQuDiv = remember { mutableStateOf("") }
    var _height = remember { mutableFloatStateOf(0f) }
    AndroidView(
        factory = { context ->
            HwkQuWebView(context).apply {
                // Page height is scaled by DeviceConfig.defDensity to pixels, e.g. 120 at density
                // 3 gives 360.
                setOnPageFinishListener { _, height, _ ->
                    _height.floatValue = height * DeviceConfig.defDensity
                }
            }
        },
        modifier = modifier,
        update = {
            if (lastQuDiv.value != quDiv){
                // A new random id in 0 until 999999 is passed on every real reload.
                it.loadHwkQu(Random.nextInt(0,999999), quDiv)
                lastQuDiv.value = quDiv
            }
            it.updateLayoutParams<ViewGroup.LayoutParams> {
                // Height stays 0 until the page reports its height.
                height = _height.floatValue.toInt()
            }
        }
    )
}

/**
 * QuView whose size comes from modifier alone; the page's measured size goes to onPageFinish as
 * HwkQuWebView reports it, so the caller can size the view.
 */
@Composable
fun QuViewStatic(modifier: Modifier = Modifier, quDiv: String, onPageFinish: (Int, Int, Int) -> Unit) {
    val lastQuDiv = remember { mutableStateOf("") }
    AndroidView(
        factory = { context ->
            HwkQuWebView(context).apply {
                setOnPageFinishListener(onPageFinish)
            }
        },
        modifier = modifier,
        update = {
            if (lastQuDiv.value != quDiv) {
                it.loadHwkQu(Random.nextInt(0, 999999), quDiv)
                lastQuDiv.value = quDiv
            }
        }
    )
}

/*
 * Wraps screen content in JZJXTheme and a Surface, and on one fixed calendar day can lay a
 * full-screen desaturating layer over it. Both functions follow the same steps, but the second
 * first provides the given CompositionLocal values. The day is checked once in a LaunchedEffect,
 * and the overlay shows only when that check and enableGrayscale both hold.
 */
package com.jalrenex.lib.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import java.util.Calendar

/**
 * 基础 Scaffold
 */
@Composable
fun JZJXScaffold(
    color: Color? = null, enableGrayscale: Boolean = false, content: @Composable () -> Unit
) {
    // This is set once and never reassigned, so the effect below runs only when this composable
    // enters composition, and staying on screen past midnight does not trigger a new check.
    val calendar = remember {
        mutableStateOf(Calendar.getInstance())
    }
    // This starts false, so the first frame is drawn in colour even on the matching day until the
    // effect has run.
    val isGrayscale = remember {
        mutableStateOf(false)
    }
    LaunchedEffect(calendar.value) {
        val month = calendar.value.get(Calendar.MONTH)
        val day = calendar.value.get(Calendar.DAY_OF_MONTH)
        // 这样处理月份是因为 Calendar.MONTH 返回值是从 0 开始的
        isGrayscale.value = month + 1 == 12 && day == 13
    }
    JZJXTheme {
        Surface(color = color ?: MaterialTheme.colorScheme.surface, content = content)
        // The canvas is drawn after the Surface inside the theme, so it sits on top; white has
        // zero saturation, so Saturation blending strips colour from everything below it.
        if (isGrayscale.value && enableGrayscale) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawRect(
                    color = Color.White,
                    // BlendMode.Saturation 用于修改目标的饱和度，使内容呈现无彩色
                    blendMode = BlendMode.Saturation
                )
            }
        }
    }
}

/**
 * 提供 CompositionLocal 值的 Scaffold
 */
@Composable
fun JZJXViewModelScaffold(
    vararg values: ProvidedValue<*>,
    color: Color? = null,
    enableGrayscale: Boolean = false,
    content: @Composable () -> Unit
) {
    // The values are provided outside the theme, so both JZJXTheme and content read them.
    CompositionLocalProvider(*values) {
        val calendar = remember {
            mutableStateOf(Calendar.getInstance())
        }
        val isGrayscale = remember {
            mutableStateOf(false)
        }
        // This runs the same once-per-entry day check as JZJXScaffold.
        LaunchedEffect(calendar.value) {
            val month = calendar.value.get(Calendar.MONTH)
            val day = calendar.value.get(Calendar.DAY_OF_MONTH)
            // 这样处理月份是因为 Calendar.MONTH 返回值是从 0 开始的
            isGrayscale.value = month + 1 == 12 && day == 13
        }
        JZJXTheme {
            Surface(color = color ?: MaterialTheme.colorScheme.surface, content = content)
            if (isGrayscale.value && enableGrayscale) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawRect(
                        color = Color.White,
                        // BlendMode.Saturation 用于修改目标的饱和度，使内容呈现无彩色
                        blendMode = BlendMode.Saturation
                    )
                }
            }
        }
    }
}

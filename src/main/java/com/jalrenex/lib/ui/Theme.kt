/*
 * Gathers the app's styling: lowercase colour aliases, the light and dark Material schemes, and
 * the theme wrappers, where AppTheme and MarkTheme both delegate to JZJXTheme. InitSystemBar finds
 * the hosting Activity through findActivity and sets up its window in a SideEffect. The click
 * modifiers use composed with remember, so each element gets its own interaction source and, for
 * the interval forms, its own last-click time.
 */
package com.jalrenex.lib.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The theme colours under the names that the screens use; the same values as in Color.kt.
 */
val white = White
val whiteF2 = WhiteF2
val whiteF4 = WhiteF4
val whiteF5 = WhiteF5
val whiteF7 = WhiteF7
val whiteF9 = WhiteF9
val accent0 = Accent0
val accent0Secondary = Accent0Secondary
val accent1 = Accent1
val accent1Secondary = Accent1Secondary
val accent2 = Accent2
val accent2Secondary = Accent2Secondary
val accent3 = Accent3
val accent3Secondary = Accent3Secondary
val accent4 = Accent4
val accent4Secondary = Accent4Secondary
val accent5 = Accent5
val accent5Secondary = Accent5Secondary
val colorLineLight = ColorLineLight
val colorLine = ColorLine
val colorLineDark = ColorLineDark
val colorBorder = ColorBorder
/**
 * dividerColor has the same value as colorLine, and light_blue_background the same as
 * accent1Secondary, so a change to those base colours changes both names.
 */
val dividerColor = ColorLine
val themeColor = ThemeColor
val themeColorSecondary = ThemeColorSecondary
val themeDisabled = ThemeDisabled
val fontTitleColor = FontTitleColor
val fontSubTitleColor = Color(0xff333333)
val fontContentColor = FontContentColor
val fontDescColor = FontDescColor
val colorWarnRed = ColorWarnRed
val fontBlack = Color(0xff101010)
val fontBlack3 = Color(0xff333333)
val fontColor2 = Color(0xff666666)
val fontDef = Color(0xffbbbbbb)
val blue06C = Color(0xff0066cc)
val red4A = Color(0xffff4a4a)
val light_blue_background = Accent1Secondary

/**
 * Roles not set here keep lightColorScheme's defaults.
 */
private val LightColors = lightColorScheme(
    primary = ThemeColor,
    secondary = ThemeColorSecondary,
    background = WhiteF5,
    surface = White,
    onSurface = FontTitleColor,
    outline = ColorLine,
    error = ColorWarnRed,
)

/**
 * Only primary, secondary and error are set; every other dark role keeps darkColorScheme's
 * default.
 */
private val DarkColors = darkColorScheme(
    primary = ThemeColor,
    secondary = ThemeColorSecondary,
    error = ColorWarnRed,
)

/**
 * The app's Material theme: the role's accent as primary colour, on light surfaces.
 * Dynamic colour is not used; the flag is taken for the callers' form.
 */
@Composable
fun JZJXTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}

/**
 * AppTheme forwards only darkTheme, so dynamicColor stays false.
 */
@Composable
fun AppTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) =
    JZJXTheme(darkTheme = darkTheme, content = content)

/**
 * The theme of the marking panels: the app theme with ripples in the theme colour.
 */
@Suppress("DEPRECATION_ERROR", "DEPRECATION")
@Composable
fun MarkTheme(darkTheme: Boolean = false, content: @Composable () -> Unit) {
    JZJXTheme(darkTheme = darkTheme) {
        // The provider sits inside JZJXTheme, so it replaces any ripple theme that MaterialTheme
        // provides; the suppressions cover the deprecated LocalRippleTheme.
        CompositionLocalProvider(LocalRippleTheme provides MarkPanelRippleTheme, content = content)
    }
}

/**
 * LocalContext can be a ContextWrapper around the Activity, so baseContext is unwrapped until an
 * Activity turns up; any other context ends the search with null.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Draws the screen edge to edge: shows or hides the system bars, colours the navigation bar and
 * picks dark or light bar icons.
 */
@Suppress("DEPRECATION")
@Composable
fun InitSystemBar(
    isVisible: Boolean = true,
    color: Color = Color.Transparent,
    darkIcons: Boolean = true,
) {
    // Without an Activity the window is left untouched.
    val activity = LocalContext.current.findActivity() ?: return
    // SideEffect applies these settings again after every successful composition, so new arguments
    // take effect on the next recomposition, and when several callers exist the one applied last
    // sets the window.
    SideEffect {
        val window = activity.window
        // With decor fitting off, content draws behind both bars, so screens must pad for the
        // insets themselves, as TitleBar does with statusBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The status bar is always transparent; color only tints the navigation bar.
        window.statusBarColor = Color.Transparent.toArgb()
        window.navigationBarColor = color.toArgb()
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // A light appearance means dark icons, so darkIcons = true suits light backgrounds.
            isAppearanceLightStatusBars = darkIcons
            isAppearanceLightNavigationBars = darkIcons
            // systemBars covers the status bar and the navigation bar together.
            if (isVisible) show(WindowInsetsCompat.Type.systemBars())
            else hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}

/**
 * Click without the ripple.
 */
fun Modifier.clickNoRipple(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed {
    // indication = null drops the ripple; the remembered source belongs to each element because it
    // sits inside composed.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = onClick
    )
}

/**
 * Click without the ripple that ignores clicks within [time] ms of the last accepted one.
 */
fun Modifier.clickIntervalNoRipple(
    time: Long = 800L,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed {
    // The value starts at 0, so the first click always passes.
    val lastClickTime = remember { mutableLongStateOf(0L) }
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role
    ) {
        val now = System.currentTimeMillis()
        // With time 800 and a click accepted at 10000, a click at 10500 gives 9700 < 10000 and is
        // ignored, while one at 10800 gives 10000 and runs; ignored clicks do not move
        // lastClickTime.
        if (now - time >= lastClickTime.longValue) {
            lastClickTime.longValue = now
            onClick()
        }
    }
}

/**
 * These overloads only rename the interval parameter and forward it; every other argument keeps
 * its default.
 */
fun Modifier.clickIntervalNoRipple(interval: Long, enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickIntervalNoRipple(time = interval, enabled = enabled, onClick = onClick)

fun Modifier.clickIntervalNoRipple(pressInterval: Long, onClick: () -> Unit): Modifier =
    clickIntervalNoRipple(time = pressInterval, onClick = onClick)

/**
 * Click with the ripple that ignores clicks within [time] ms of the last accepted one.
 */
fun Modifier.clickInterval(
    time: Long = 800L,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed {
    val lastClickTime = remember { mutableLongStateOf(0L) }
    // The ripple still shows on clicks that the interval check ignores, because only the handler
    // body is gated.
    clickable(enabled = enabled, onClickLabel = onClickLabel, role = role) {
        val now = System.currentTimeMillis()
        if (now - time >= lastClickTime.longValue) {
            lastClickTime.longValue = now
            onClick()
        }
    }
}

/**
 * Click without the ripple that hands [item] to [onSelected].
 */
fun <T> Modifier.clickNoRipple(onSelected: (T) -> Unit, item: T): Modifier = clickNoRipple { onSelected(item) }

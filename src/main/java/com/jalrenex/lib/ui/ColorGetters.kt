/*
 * Each getter returns its top-level colour from Theme.kt unchanged; getBlue returns accent1.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.graphics.Color

/**
 * The getter forms of the theme colours, as some callers name them.
 */
fun getFontTitleColor(): Color = fontTitleColor

fun getFontContentColor(): Color = fontContentColor

fun getFontDescColor(): Color = fontDescColor

fun getThemeColor(): Color = themeColor

fun getBlue(): Color = accent1

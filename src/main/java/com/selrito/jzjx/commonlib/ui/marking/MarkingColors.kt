/*
 * Shared Compose colours for the marking UI, written as ARGB hex literals whose leading FF makes
 * each fully opaque.
 */
package com.selrito.jzjx.commonlib.ui.marking

import androidx.compose.ui.graphics.Color

val BgTitle = Color(0xFF18263E)
val BgBtn = Color(0xFFF4F4F4)
val ThemeBlue = Color(0xFF3F87F4)
val ThemeBlueBg = Color(0xFFECF2FE)

val TextBlack = Color(0xFF0D0E11)
val TextBlue = Color(0xFF288CFC)
val TextDef = Color(0XFF828387)
val TextGray = Color(0XFFA7A0A0)
val TextRed = Color(0xFFDF231E)
val TextRedBg = Color(0xFFFEEEEC)
//文字灰色
val TextDisable = Color(0xFFD1CACA)

val BgBlue = Color(0xFFEDF6FF)
/**
 * Holds the same value as TextRedBg, so both draw identically.
 */
val BgRed = Color(0xFFFEEEEC)
val DividerGray = Color(0XFFF0F0F0)

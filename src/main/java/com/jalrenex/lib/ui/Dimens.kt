/*
 * Holds fixed dp steps and unit helpers; pt maps one unit to one dp and spt maps one unit to one
 * sp, so 12.pt is 12.dp.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Spacing and corner steps of the layout grid (1x = 8dp), and the pt/spt size units.
 */
val space0_5x = 4.dp
val space1x = 8.dp
val space1_5x = 12.dp
val space2x = 16.dp
val space3x = 24.dp
val radius0_5x = 4.dp
val radius1x = 8.dp
val radius1_5x = 12.dp
val radius = radius1x

/**
 * toFloat lets any Number through: 0.5.pt gives 0.5dp and 14.spt gives 14sp.
 */
val Number.pt: Dp
    get() = toFloat().dp

val Number.spt: TextUnit
    get() = toFloat().sp

fun pt(value: Number): Dp = value.pt

fun spt(value: Number): TextUnit = value.spt

fun getPt(value: Int): Dp = value.pt

fun getSpt(value: Int): TextUnit = value.spt

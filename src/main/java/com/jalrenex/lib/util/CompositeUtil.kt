/*
 * Maps a rate between 0.0 and 1.0 to one of five letter grades, A to E, in bands 0.2 wide, and
 * maps each grade back to a display color, a score, a progress fraction and a light background.
 * Grade colors come from the shared levelColor list by index, A at 0 through E at 4, so getLevel
 * and getLevelColor agree; an index missing from that list falls back to black.
 */
package com.jalrenex.lib.util

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.graphics.Color

object CompositeUtil {

    /**
     * Compose state list, so composables that read a grade color through these functions recompose
     * when an entry is replaced; the order must stay A to E.
     */
    val levelColor = mutableStateListOf(
        Color(0xFF1DA11A),
        Color(0xFF93DC4F),
        Color(0xFFEEB400),
        Color(0xFFFA873A),
        Color(0xFFFF8181),
    )

    /**
     * Bands include their lower bound and exclude their upper one, except A, which also includes
     * 1.0: 0.8 gives A and 0.79 gives B. Null, negative, NaN and values above 1.0 all end at "-"
     * with black.
     */
    fun getLevel(rate: Double?): Pair<String, Color> {
        if (rate == null) {
            return Pair("-", Color.Black)
        }
        return when {
            rate >= 0.8 && rate <= 1.0 -> {
                Pair("A", levelColor.getOrNull(0) ?: Color.Black)
            }
            rate >= 0.6 && rate < 0.8 -> {
                Pair("B", levelColor.getOrNull(1) ?: Color.Black)
            }
            rate >= 0.4 && rate < 0.6 -> {
                Pair("C", levelColor.getOrNull(2) ?: Color.Black)
            }
            rate >= 0.2 && rate < 0.4 -> {
                Pair("D", levelColor.getOrNull(3) ?: Color.Black)
            }
            rate >= 0.0 && rate < 0.2 -> {
                Pair("E", levelColor.getOrNull(4) ?: Color.Black)
            }
            else -> {
                Pair("-", Color.Black)
            }
        }
    }

    fun getLevelColor(level: String?): Color {
        return when (level) {
            "A" -> {
                levelColor.getOrNull(0) ?: Color.Black
            }
            "B" -> {
                levelColor.getOrNull(1) ?: Color.Black
            }
            "C" -> {
                levelColor.getOrNull(2) ?: Color.Black
            }
            "D" -> {
                levelColor.getOrNull(3) ?: Color.Black
            }
            "E" -> {
                levelColor.getOrNull(4) ?: Color.Black
            }
            else -> {
                Color.Black
            }
        }
    }

    /**
     * Returns the lower bound of the grade's getLevel band; E and unknown grades both give 0.0.
     */
    fun getLevelScore(level: String?): Double {
        return when (level) {
            "A" -> {
                0.8
            }
            "B" -> {
                0.6
            }
            "C" -> {
                0.4
            }
            "D" -> {
                0.2
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * Returns the upper bound of the grade's band, so a bar is full for A and a fifth full for E;
     * unknown grades give 0.0.
     */
    fun getLevelProgress(level: String?): Double {
        return when (level) {
            "A" -> {
                1.0
            }
            "B" -> {
                0.8
            }
            "C" -> {
                0.6
            }
            "D" -> {
                0.4
            }
            "E" -> {
                0.2
            }
            else -> {
                0.0
            }
        }
    }

    /**
     * These fixed colors do not come from levelColor; unknown grades give black.
     */
    fun getProgressColor(level: String?): Color {
        return when (level) {
            "A" -> {
                Color(0xFFCDEFCD)
            }
            "B" -> {
                Color(0xFFC8DCFA)
            }
            "C" -> {
                Color(0xFFBFEEF2)
            }
            "D" -> {
                Color(0xFFFFE7BF)
            }
            "E" -> {
                Color(0xFFFFDACF)
            }
            else -> Color.Black
        }
    }
}

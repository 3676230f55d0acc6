/*
 * Score-rate bands for filtering knowledge questions. Each band pairs an id from 3 to 7 with lower
 * and upper rates given as fractions of 1. Each entry returns its label from provideText, so a
 * wheel picker can show it.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class KngQuSortRate(
    val id: Int,
    val scoreRateMin: Double,
    val scoreRateMax: Double,
    val label: String
) : TextProvider {
    ZERO_TO_SIXTY(3,   0.0, 0.6,"0-60%") {
        override fun provideText(): String = label
    },
    SIXTY_TO_SEVENTY(4, 0.6, 0.7,"60%-70%") {
        override fun provideText(): String = label
    },
    SEVENTY_TO_EIGHTY_FIVE(5,  0.7, 0.85,"70%-85%") {
        override fun provideText(): String = label
    },
    EIGHTY_FIVE_TO_HUNDRED(6, 0.85, 1.0,"85%-100%") {
        override fun provideText(): String = label
    },
    /**
     * Covers 0.0 to 1.0, so it overlaps every other band.
     */
    ZERO_TO_HUNDRED(7,   0.0, 1.0,"0-100%") {
        override fun provideText(): String = label
    };

}

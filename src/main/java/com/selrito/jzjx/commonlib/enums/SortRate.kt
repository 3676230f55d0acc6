/*
 * Lists score-rate ranges as fractions between 0 and 1 for a wheel picker, each showing its label.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 * @purpose 得分率区间
 **/
enum class SortRate(val id: Int, val scoreRateMin: Double, val scoreRateMax: Double, val label: String): TextProvider {
    /**
     * Has the same bounds as ZERO_TO_SIXTY, and ALL has the same bounds as ZERO_TO_HUNDRED; only
     * id and label tell these pairs apart.
     */
    LESS_THAN_SIXTY(1, 0.00, 0.60, "低于60%") { override fun provideText() = label },
    ALL(2, 0.00, 1.00, "全部") { override fun provideText() = label },
    ZERO_TO_SIXTY(3, 0.00, 0.60, "0-60%") { override fun provideText() = label },
    SIXTY_TO_SEVENTY(4, 0.60, 0.70, "60%-70%") { override fun provideText() = label },
    SEVENTY_TO_EIGHTY_FIVE(5, 0.70, 0.85, "70%-85%") { override fun provideText() = label },
    EIGHTY_FIVE_TO_HUNDRED(6, 0.85, 1.00, "85%-100%") { override fun provideText() = label },
    ZERO_TO_HUNDRED(7, 0.00, 1.00, "0-100%") { override fun provideText() = label },
}

/*
 * Two score-rate filters that a wheel picker shows by their labels. The ids run 2 then 1, so
 * declaration order does not follow id.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 * @description : 排序比率
 */
enum class KngSortRate(
    val id: Int,
    val scoreRateMin: Double,
    val scoreRateMax: Double,
    val label: String
) : TextProvider {
    ALL(2,   0.0, 1.0,"全部") {
        override fun provideText(): String = label
    },
    LESS_THAN_SIXTY(1, 0.0, 0.6,"低于60%") {
        override fun provideText(): String = label
    };
}

/*
 * Selectable time filters, each with a numeric id and a Chinese label. Implementing TextProvider
 * lets a wheel picker show the label.
 */
package com.jalrenex.lib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class TimeRange(val id: Int, val label: String) : TextProvider {

    /**
     * ALL_TIME is the only range with id 0, and it means no time limit.
     */
    ALL_TIME(0, "全部") {
        override fun provideText(): String = label
    },
    ONE_WEEK(7, "最近一周") {
        override fun provideText(): String = label
    },
    ONE_MONTH(30, "最近一月") {
        override fun provideText(): String = label
    },
    THREE_MONTH(90, "最近三月") {
        override fun provideText(): String = label
    },
    HALF_YEAR(180, "最近半年") {
        override fun provideText(): String = label
    },
    ONE_YEAR(360, "最近一年") {
        override fun provideText(): String = label
    }

}

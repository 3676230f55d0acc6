/*
 * Lists recent-time filters whose id is a day count, for example 30 for one month; each shows its
 * label in a wheel picker.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class TimeQuantum(val id: Int, val label: String): TextProvider {
    ONE_WEEK(7, "最近一周") { override fun provideText() = label },
    ONE_MONTH(30, "最近一月") { override fun provideText() = label },
    THREE_MONTH(90, "最近三月") { override fun provideText() = label },
    HALF_YEAR(180, "最近半年") { override fun provideText() = label },
    ONE_YEAR(360, "最近一年") { override fun provideText() = label },
    /**
     * Uses 0 instead of a day count.
     */
    ALL_TIME(0, "全部")  { override fun provideText() = label },
}

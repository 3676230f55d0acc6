/*
 * Lists school subjects with a numeric id, a full label shown in a wheel picker through
 * provideText, and a one-character short form in nano.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class Subject(val id: Int, val label: String, val nano: String): TextProvider {
    CHINESE(1, "语文", "语") { override fun provideText() = label },
    MATH(2, "数学", "数") { override fun provideText() = label },
    ENGLISH(3, "英语", "英") { override fun provideText() = label },
    HISTORY(4, "历史", "史") { override fun provideText() = label },
    GEOGRAPHY(5, "地理", "地") { override fun provideText() = label },
    POLITICS(6, "政治", "政") { override fun provideText() = label },
    BIOLOGY(7, "生物", "生") { override fun provideText() = label },
    PHYSICS(8, "物理", "物") { override fun provideText() = label },
    CHEMISTRY(9, "化学", "化") { override fun provideText() = label },
    /**
     * Uses id 11, so ids run 1 to 9 and then skip 10.
     */
    MORALITY(11, "道德与法治", "道") { override fun provideText() = label },
}

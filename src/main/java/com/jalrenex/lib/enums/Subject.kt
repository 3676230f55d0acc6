/*
 * School subjects, each with a numeric id, a full Chinese label and a one-character short form in
 * nano. Because they implement the wheel-view TextProvider, a wheel picker can list Subject values
 * directly and show each label.
 */
package com.jalrenex.lib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class Subject(val id: Int, val label: String, val nano: String) : TextProvider {

    /**
     * Every constant overrides provideText with the same body that returns label, so a new subject
     * must add the same override.
     */
    CHINESE(1, "语文", "语") {
        override fun provideText(): String = label
    },
    MATH(2, "数学", "数") {
        override fun provideText(): String = label
    },
    ENGLISH(3, "英语", "英") {
        override fun provideText(): String = label
    },
    HISTORY(4, "历史", "史") {
        override fun provideText(): String = label
    },
    GEOGRAPHY(5, "地理", "地") {
        override fun provideText(): String = label
    },
    POLITICS(6, "政治", "政") {
        override fun provideText(): String = label
    },
    BIOLOGY(7, "生物", "生") {
        override fun provideText(): String = label
    },
    PHYSICS(8, "物理", "物") {
        override fun provideText(): String = label
    },
    CHEMISTRY(9, "化学", "化") {
        override fun provideText(): String = label
    },
    SCIENCE(10, "科学", "科") {
        override fun provideText(): String = label
    },
    /**
     * The label here runs to several characters, but nano still holds only its first one.
     */
    MORALITY(11, "道德与法治", "道") {
        override fun provideText(): String = label
    }
}

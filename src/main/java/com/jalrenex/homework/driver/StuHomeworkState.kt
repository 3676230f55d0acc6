/*
 * Splits the student homework screen's state into immutable slices for navigation, online
 * filtering, the paper filter panel and the paper subject with keyword; every field has a default,
 * so each slice can be built empty.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class StuHomeworkState {
    data class NavigationState(
        val indicatorFilter: FilterEntityV2 ?= null,
        val indicator: FilterItemEntityV2?= null,
    ) : StuHomeworkState()

    data class OnlineFilterState(
        val subjectFilter: FilterEntityV2 ?= null,
        val subject: FilterItemEntityV2?= null,
        val isFinished: Boolean = false,
    ):StuHomeworkState()

    /**
     * The panel starts hidden and the keyword starts as an empty string, not null.
     */
    data class PaperFilterState(
        val isShow: Boolean = false,
        val subjectFilter: FilterEntityV2?= null,
        val subject: FilterItemEntityV2?= null,
        val keyword: String = ""
    ): StuHomeworkState()

    /**
     * Keeps the same subject and keyword fields as PaperFilterState but has no visibility flag or
     * subject filter.
     */
    data class PaperState(
        val subject: FilterItemEntityV2?= null,
        val keyword: String = ""
    ) : StuHomeworkState()
}

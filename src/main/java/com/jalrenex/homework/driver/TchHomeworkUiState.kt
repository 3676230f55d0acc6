/*
 * Two UI state variants: IndicatorState pairs the selected index with the titles it indexes, and
 * defaults to index 0, the first of three titles.
 */
package com.jalrenex.homework.driver

import com.jalrenex.homework.enums.HomeworkType
import com.jalrenex.homework.enums.Status

sealed class TchHomeworkUiState {

    data class IndicatorState(

        val currentIndex: Int = 0,

        val titleList: List<String> = listOf("待发布", "进行中", "已截止"),

        ) : TchHomeworkUiState()

    /**
     * Starts at PRE_PUBLISH, with every other field null.
     */
    data class InternalState(

        val status: Status = Status.PRE_PUBLISH,

        val levelID: Int? = null,

        val gradeID: Int? = null,

        val subjectID: Int? = null,

        val classNum: String? = null,

        val type: HomeworkType? = null,

        ) : TchHomeworkUiState()
}

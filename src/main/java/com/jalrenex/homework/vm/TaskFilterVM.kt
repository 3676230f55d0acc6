/*
 * Builds and tracks the homework task filter. On Init it fills filterList with five filter groups,
 * two of them fetched through ApiHomeworkManager, and preselects the first child of each group.
 * Each selection is stored twice: the item's id goes into filterState for the UI, and its key,
 * parsed, goes into internalState. The group ids 0, 7, 1, 5 and 12 link the group building, the
 * preselection lookups and the SelectedFilter handler, so a group must use the same number in all
 * three places. A later Init overwrites any selection made earlier.
 */
package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TaskFilterIntent
import com.jalrenex.homework.driver.TaskFilterUiState
import com.jalrenex.homework.enums.HomeworkType
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TaskFilterVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the parsed key of each group's selected item. levelID, year, subjectID and
     * homeworkType are Ints, and classNum stays a String.
     */
    val internalState = MutableStateFlow(TaskFilterUiState.InternalState())

    /**
     * Holds the loading state and the id of the selected item in each group.
     */
    val filterState = MutableStateFlow(TaskFilterUiState.FilterState())

    /**
     * A snapshot list, so Compose recomposes whenever init adds or removes groups.
     */
    val filterList = mutableStateListOf<FilterEntityV2>()

    /**
     * Init launches a coroutine and returns at once, while SelectedFilter updates both states
     * synchronously.
     */
    fun dispatch(intent: TaskFilterIntent) {
        when (intent) {
            is TaskFilterIntent.Init -> init()
            is TaskFilterIntent.SelectedFilter -> selectedFilter(intent.entity)
        }
    }

    private fun init() {
        viewModelScope.launch {
            filterState.value = filterState.value.copy(
                loadingState = LoadingState.LOADING
            )

            // Clearing first means a repeated Init rebuilds the groups instead of appending a
            // second copy of each.
            filterList.clear()

            filterList.add(
                FilterEntityV2.genFilterWithAll(
                    parentID = 0,
                    parentName = "学段",
                    children = Level.entries.map { Triple(it.id, it.label, it.id) }
                )
            )

            // The group is added only when the request succeeds. On failure no group with id 7
            // exists, so year and gradeID below both end up null.
            ApiHomeworkManager.gradeList().also { netData ->
                if (netData.isSuccess) {
                    filterList.add(
                        FilterEntityV2.genFilterWithAll(
                            parentID = 7,
                            parentName = "入学年份",
                            children = netData.data?.filterNotNull()?.map {
                                // A missing id is replaced with a random Int, so that item's id
                                // changes on every load. A missing name shows as "-". The third
                                // value, year, is the one later parsed into internalState.year.
                                Triple(it.id ?: Random.nextInt(), it.name ?: "-", it.year)
                            } ?: listOf()
                        )
                    )
                }
            }

            filterList.add(
                FilterEntityV2.genFilterWithAll(
                    parentID = 1,
                    parentName = "学科",
                    children = Subject.values().map { Triple(it.id, it.label, it.id) }
                )
            )

            ApiHomeworkManager.classList().also { netData ->
                if (netData.isSuccess) {
                    filterList.add(
                        FilterEntityV2.genFilterWithAll(
                            parentID = 5,
                            parentName = "班级",
                            children = netData.data?.filterNotNull()?.map {
                                // Same fallbacks as the year group, but classNum is the third
                                // value, and it later becomes internalState.classNum.
                                Triple(it.id ?: Random.nextInt(), it.name ?: "-", it.classNum)
                            } ?: listOf()
                        )
                    )
                }
            }

            filterList.add(
                FilterEntityV2.genFilterWithAll(
                    parentID = 12,
                    parentName = "作业类型",
                    children = HomeworkType.values().map { Triple(it.id, it.label, it.id) }
                )
            )

            // Each lookup gives null when its group was not added or has no children, and every
            // value derived from it below is then null too.
            val gradeID = filterList.find { it.id == 0 }?.children?.firstOrNull()
            val yearID = filterList.find { it.id == 7 }?.children?.firstOrNull()
            val subjectID = filterList.find { it.id == 1 }?.children?.firstOrNull()
            val classNum = filterList.find { it.id == 5 }?.children?.firstOrNull()
            val workType = filterList.find { it.id == 12 }?.children?.firstOrNull()

            // year starts from the year group's first key and levelID from the level group's,
            // matching what selecting later writes into each.
            internalState.value = internalState.value.copy(
                year = yearID?.key?.toString()?.toIntOrNull(),
                levelID = gradeID?.key?.toString()?.toIntOrNull(),
                subjectID = subjectID?.key?.toString()?.toIntOrNull(),
                classNum = classNum?.key?.toString(),
                homeworkType = workType?.key?.toString()?.toIntOrNull()
            )
            // These fields take item ids, not keys. gradeID holds the selected item from group 7,
            // and levelID holds the one from group 0.
            filterState.value = filterState.value.copy(
                loadingState = LoadingState.IDLE,
                levelID = gradeID?.id,
                gradeID = yearID?.id,
                subjectID = subjectID?.id,
                classID = classNum?.id,
                homeworkTypeID = workType?.id
            )
        }
    }

    private fun selectedFilter(entity: FilterItemEntityV2) {
        // parentID is the id of the filter group the item belongs to
        when (entity.parentID) {
            // Each branch writes the item's id into filterState and its key into internalState, so
            // the two states stay on the same item. A parentID outside these five cases changes
            // nothing.
            0 -> {
                filterState.value = filterState.value.copy(
                    levelID = entity.id
                )
                internalState.value = internalState.value.copy(
                    levelID = entity.key?.toString()?.toIntOrNull()
                )
            }

            // For example, a group 7 item whose key is 2021 sets gradeID to the item's id and year
            // to 2021. A key that does not parse as an Int sets year to null.
            7 -> {
                filterState.value = filterState.value.copy(
                    gradeID = entity.id
                )
                internalState.value = internalState.value.copy(
                    year = entity.key?.toString()?.toIntOrNull()
                )
            }

            1 -> {
                filterState.value = filterState.value.copy(
                    subjectID = entity.id
                )
                internalState.value = internalState.value.copy(
                    subjectID = entity.key?.toString()?.toIntOrNull()
                )
            }

            5 -> {
                filterState.value = filterState.value.copy(
                    classID = entity.id
                )
                // Unlike the other groups, the class key is stored as text without parsing, so a
                // non-numeric key is kept as it is.
                internalState.value = internalState.value.copy(
                    classNum = entity.key?.toString()
                )
            }

            12 -> {
                filterState.value = filterState.value.copy(
                    homeworkTypeID = entity.id
                )
                internalState.value = internalState.value.copy(
                    homeworkType = entity.key?.toString()?.toIntOrNull()
                )
            }

            else -> Unit
        }
    }
}

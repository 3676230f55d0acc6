/*
 * Drives the paper-library screen: dispatch turns each PaperLibIntent into updates of two state
 * flows, internalState (chosen level and subject, entrance text, loading flag) and filterState
 * (panel visibility, the level and subject filter groups and their selected items). Init must run
 * first: it settles a stored or profile-derived level and subject, then builds the filter groups
 * from them. SelectFilter changes only the in-memory selection, while ConfirmFilter and
 * LevelSubject write level and subject to the datastore and rebuild the entrance text. Coroutines
 * run in viewModelScope, so they are cancelled with the view model.
 */
package com.jalrenex.paper.vm

import android.app.Application

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.readHomeworkLevel
import com.jalrenex.lib.storage.datastore.readHomeworkSubject
import com.jalrenex.lib.storage.datastore.readUserProfile
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.jalrenex.lib.storage.datastore.saveHomeworkSubject
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.paper.driver.PaperLibIntent
import com.jalrenex.paper.driver.PaperLibState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PaperLibVM(app: Application) : ComposeViewModel(app) {
    val internalState = MutableStateFlow(PaperLibState.InternalState())
    val filterState = MutableStateFlow(PaperLibState.FilterState())

    /**
     * Fixed menu entries with ids 0 to 3, held in a snapshot list so Compose readers recompose if
     * it changes.
     */
    val paperLibList: SnapshotStateList<FuncEntity> = mutableStateListOf<FuncEntity>(
        FuncEntity(id = 0, name = "试卷库", desc = "来自示例平台大数据应用生态学校的校际资源共建共享"),
        FuncEntity(id = 1, name = "校本试卷库", desc = "本校历次考试的试卷资源"),
        FuncEntity(id = 2, name = "试题库", desc = "来自示例平台大数据应用生态学校的校际资源共建共享"),
        FuncEntity(id = 3, name = "校本试题库", desc = "本校历次考试的试题资源"),
    )

    fun dispatch(intent: PaperLibIntent) {
        when (intent) {
            is PaperLibIntent.Init -> {
                viewModelScope.launch { init() }
            }

            is PaperLibIntent.ShowFilter -> {
                // Runs synchronously, unlike the other intents, so the panel's visibility changes
                // at once.
                filterState.value = filterState.value.copy(isShow = intent.isShow)
            }

            is PaperLibIntent.SelectFilter -> {
                viewModelScope.launch { selectFilter(intent.item) }
            }

            is PaperLibIntent.LevelSubject -> {
                viewModelScope.launch {
                    // Both values are required; if either is null the coroutine ends without
                    // saving or changing state.
                    val level = intent.level ?: return@launch
                    val subject = intent.subject ?: return@launch
                    getContext().saveHomeworkLevel(level)
                    getContext().saveHomeworkSubject(subject)
                    // A label lookup that yields null adds an empty string, so a known subject
                    // with an unknown level shows only the subject label.
                    internalState.value = internalState.value.copy(
                        level = level,
                        subject = subject,
                        settingText = (EnumUtil.getLevelOrNull(level)?.label ?: "") +
                                (EnumUtil.getSubjectOrNull(subject)?.label ?: ""),
                    )
                }
            }

            is PaperLibIntent.ConfirmFilter -> {
                viewModelScope.launch {
                    // Persists the selection made through SelectFilter; a null level or subject is
                    // stored as -1, which init treats as no stored level.
                    getContext().saveHomeworkLevel(internalState.value.level ?: -1)
                    getContext().saveHomeworkSubject(internalState.value.subject ?: -1)
                    internalState.value = internalState.value.copy(
                        settingText = (EnumUtil.getLevelOrNull(internalState.value.level)?.label
                            ?: "") + (EnumUtil.getSubjectOrNull(internalState.value.subject)?.label
                            ?: ""),
                    )
                }
            }
        }
    }

    private suspend fun init() {
        val userInfo = getContext().readUserProfile()
        var level = getContext().readHomeworkLevel()
        var subject = getContext().readHomeworkSubject()
        // No stored level yet: fall back to the first level of the user profile
        if (level == -1) {
            // The first comma-separated profile level is used, so "2,5" gives 2; a null profile or
            // levelId gives -1, and an unparsable first entry such as "" or "a" throws and also
            // gives -1.
            level = try {
                (userInfo?.levelId?.split(",")?.firstOrNull() ?: "-1").toInt()
            } catch (e: Exception) {
                -1
            }
            getContext().saveHomeworkLevel(level)
        }
        // Only ids found in Level.entries are kept; any other value becomes -1 in state while the
        // datastore keeps what was last saved.
        if (Level.entries.any { it.id == level }) {
            getContext().saveHomeworkLevel(level)
        } else {
            level = -1
        }
        if (Subject.entries.any { it.id == subject }) {
            getContext().saveHomeworkSubject(subject)
        } else {
            subject = -1
        }
        // If either value is missing, the generic 设置 entrance is shown; otherwise the grade and
        // subject labels are joined with no separator.
        val homeworkEntrance = if (level == -1 || subject == -1) "设置"
        else EnumUtil.getGrade(level).label + EnumUtil.getSubject(subject).label
        internalState.value = internalState.value.copy(
            level = level,
            subject = subject,
            settingText = homeworkEntrance,
        )
        initFilter()
    }

    private suspend fun initFilter() {
        // Re-reads the datastore, where zero or negative ids mean no selection and become null.
        val level = getContext().readHomeworkLevel().let { if (it <= 0) null else it }
        val subject = getContext().readHomeworkSubject().let { if (it <= 0) null else it }
        internalState.value = internalState.value.copy(
            loading = LoadingState.LOADING
        )
        // True for any level other than -1, so the filters are built when init settled a valid
        // level and left empty when it did not.
        if (internalState.value.level == null || internalState.value.level != -1) {
            // Level choices come from the cached profile's level ids, while subject choices follow
            // the stored level.
            val levelData = ProfileCache.getUserProfile()
            val levelFilter = FilterEntityV2.genFilter(
                parentID = 0, parentName = "学段", children = EnumUtil.getLevelByIDs(
                    levelIDs = levelData?.levelId
                ).map { Triple(it.id, it.label, it.id) })
            val subjectData = EnumUtil.getSubjectByLevel(level)
            val subjectFilter = FilterEntityV2.genFilter(
                parentID = 1, parentName = "学科", children = subjectData.map { Triple(it.id, it.label, it.id) })
            internalState.value = internalState.value.copy(
                level = level,
                subject = subject,
            )
            filterState.value = filterState.value.copy(
                levelFilter = levelFilter,
                subjectFilter = subjectFilter,
                level = levelFilter.children.find { it.key == level },
                subject = subjectFilter.children.find { it.key == subject },
            )
        } else {
            filterState.value = filterState.value.copy(
                levelFilter = FilterEntityV2.genFilter(
                    parentID = 0, parentName = "学段", children = emptyList()
                ),
                subjectFilter = FilterEntityV2.genFilter(
                    parentID = 1, parentName = "学科", children = emptyList()
                ),
            )
        }
        // Loading is cleared on both branches.
        internalState.value = internalState.value.copy(
            loading = LoadingState.IDLE
        )
    }

    private fun selectFilter(
        item: FilterItemEntityV2?,
    ) {
        // Ignores selections while a filter build or an earlier selection is marked as loading.
        if (internalState.value.loading == LoadingState.LOADING) return
        internalState.value = internalState.value.copy(loading = LoadingState.LOADING)
        // parentID 0 is the level group and 1 the subject group, as set by genFilter; a null item
        // or other parent changes nothing but still refreshes internalState.
        when (item?.parentID) {
            0 -> {
                filterState.value = filterState.value.copy(level = item)
                // A new level rebuilds the subject list for that level and passes the previous
                // subject to findSameOrFirst to pick the new selection.
                val subjectData = EnumUtil.getSubjectByLevel(item?.id)
                val subjectFilter = FilterEntityV2.genFilter(
                    parentID = 1, parentName = "学科", children = subjectData.map { Triple(it.id, it.label, it.id) })

                filterState.value = filterState.value.copy(
                    subjectFilter = subjectFilter,
                    subject = subjectFilter.findSameOrFirst(filterState.value.subject)
                )
            }

            1 -> {
                filterState.value = filterState.value.copy(subject = item)
            }
        }
        // Keys become ints through their string form; a missing item or non-numeric key gives -1.
        // Nothing is saved here, as ConfirmFilter does that.
        internalState.value = internalState.value.copy(
            level = filterState.value.level?.key?.toString()?.toIntOrNull() ?: -1,
            subject = filterState.value.subject?.key?.toString()?.toIntOrNull() ?: -1,
            loading = LoadingState.IDLE
        )
    }
}

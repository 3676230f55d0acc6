/*
 * Drives the paper library screen's level and subject choice. Intents passed to dispatch update
 * two state flows. One holds the chosen IDs, their label and a loading flag. The other holds the
 * filter lists and the selected items. Init reads the saved level and subject, falls back to the
 * profile's first level, and then builds the filters. SelectFilter changes only in-memory state,
 * while ConfirmFilter and LevelSubject write the IDs into HwkCache.assignParams and the datastore
 * and rebuild the label.
 */
package com.selrito.jzjx.commonlib.vm.paper

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.readHomeworkLevel
import com.jalrenex.lib.storage.datastore.readHomeworkSubject
import com.jalrenex.lib.storage.datastore.readUserProfile
import com.jalrenex.lib.storage.datastore.saveHomeworkLevel
import com.jalrenex.lib.storage.datastore.saveHomeworkSubject
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.paper.PaperLibIntent
import com.selrito.jzjx.commonlib.drive.paper.PaperLibUiState
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PaperLibVM(
    app: Application,
) : ComposeViewModel(app) {

    /**
     * Holds the chosen level and subject IDs, the label shown for them and whether the filter is
     * being rebuilt; -1 marks no choice.
     */
    private val _internalState = MutableStateFlow(PaperLibUiState.InternalState())
    /**
     * Holds the two filter groups (level under parent 0, subject under parent 1), their selected
     * items and whether the filter is shown.
     */
    private val _filterState = MutableStateFlow(PaperLibUiState.FilterState())

    val internalState = _internalState
    val filterState = _filterState

    fun dispatch(intent: PaperLibIntent) {
        when (intent) {
            is PaperLibIntent.Init -> viewModelScope.launch { init() }

            is PaperLibIntent.ShowFilter -> _filterState.value = _filterState.value.copy(isShow = intent.isShow)

            is PaperLibIntent.SelectFilter -> selectFilter(intent.item)

            is PaperLibIntent.LevelSubject -> viewModelScope.launch {
                val levelID = intent.levelID
                val subjectID = intent.subjectID
                // Both IDs must be present; if either is null, nothing is cached, saved or shown.
                if (levelID == null || subjectID == null) return@launch
                HwkCache.assignParams.level = levelID
                HwkCache.assignParams.subjectId = subjectID
                context.saveHomeworkLevel(levelID)
                context.saveHomeworkSubject(subjectID)
                // Joins the level and subject labels with no separator; an ID with no matching
                // enum adds an empty part.
                val label = "${EnumUtil.getLevelOrNull(levelID)?.label.orEmpty()}${EnumUtil.getSubjectOrNull(subjectID)?.label.orEmpty()}"
                _internalState.value = _internalState.value.copy(
                    levelID = levelID,
                    subjectID = subjectID,
                    settingsText = label,
                )
            }
            is PaperLibIntent.ConfirmFilter -> viewModelScope.launch {
                // Persists what SelectFilter last put in the internal state, writing a null ID as
                // -1, so a selection reaches the cache and datastore only once this runs.
                HwkCache.assignParams.level = _internalState.value.levelID ?: -1
                HwkCache.assignParams.subjectId = _internalState.value.subjectID ?: -1
                context.saveHomeworkLevel(_internalState.value.levelID ?: -1)
                context.saveHomeworkSubject(_internalState.value.subjectID ?: -1)
                val label = "${EnumUtil.getLevelOrNull(_internalState.value.levelID)?.label.orEmpty()}${EnumUtil.getSubjectOrNull(_internalState.value.subjectID)?.label.orEmpty()}"
                _internalState.value = _internalState.value.copy(settingsText = label)
            }
        }
    }

    private suspend fun init() {
        val info = context.readUserProfile()
        var level = context.readHomeworkLevel()
        var subject = context.readHomeworkSubject()
        if (level == -1) {
            // No saved level yet: fall back to the first level of the user profile
            level = kotlin.runCatching {
                // Takes the first comma-separated entry, so a levelId of "3,4" gives 3; a
                // non-numeric entry throws inside runCatching and, like a missing profile, yields
                // -1.
                info?.levelId?.split(",")?.firstOrNull()?.toInt()
            }.getOrNull() ?: -1
            context.saveHomeworkLevel(level)
        }
        // A level or subject matching no enum entry is reset to -1 here only, and the label then
        // falls back to the fixed placeholder.
        if (Level.entries.any { it.id == level }) context.saveHomeworkLevel(level) else level = -1
        if (Subject.entries.any { it.id == subject }) context.saveHomeworkSubject(subject) else subject = -1
        val label = if (level != -1 && subject != -1) {
            "${EnumUtil.getGrade(level).label}${EnumUtil.getSubject(subject).label}"
        } else "设置"
        _internalState.value = _internalState.value.copy(
            levelID = level,
            subjectID = subject,
            settingsText = label,
        )
        // Runs after the internal state is set, because initFilter reads levelID from it to choose
        // between empty and filled filters.
        initFilter()
    }

    private suspend fun initFilter() {
        // Saved IDs of zero or below, including -1, count as no selection.
        val levelCache = context.readHomeworkLevel().let { if (it > 0) it else null }
        val subjectCache = context.readHomeworkSubject().let { if (it > 0) it else null }
        _internalState.value = _internalState.value.copy(isLoadingFilter = true)
        // With no valid level, both groups get no children and nothing is selected.
        if (_internalState.value.levelID != null && _internalState.value.levelID == -1) {
            _internalState.value = _internalState.value.copy(isLoadingFilter = false)
            _filterState.value = _filterState.value.copy(
                levelFilter = FilterEntityV2.genFilter(0, "学段", children = emptyList()),
                subjectFilter = FilterEntityV2.genFilter(1, "学科", children = emptyList()),
                level = null,
                subject = null,
            )
        } else {
            val userProfile = ProfileCache.userProfile
            val levelFilter = FilterEntityV2.genFilter(
                0,
                "学段",
                children = EnumUtil.getLevelByIDs(userProfile?.levelId).map { Triple(it.id, it.label, it.id) }
            )
            // Subject choices follow the saved level, so a null level is passed straight to
            // getSubjectByLevel.
            val subjectFilter = FilterEntityV2.genFilter(
                1,
                "学科",
                children = EnumUtil.getSubjectByLevel(levelCache).map { Triple(it.id, it.label, it.id) }
            )
            // Replaces the IDs set by init with the saved ones, null where nothing was saved.
            _internalState.value = _internalState.value.copy(
                levelID = levelCache,
                subjectID = subjectCache,
                isLoadingFilter = false,
            )
            // Selects the children whose key equals the saved ID; no match leaves that selection
            // null.
            _filterState.value = _filterState.value.copy(
                levelFilter = levelFilter,
                subjectFilter = subjectFilter,
                level = levelFilter.children.find { it.key == levelCache },
                subject = subjectFilter.children.find { it.key == subjectCache },
            )
        }
    }

    private fun selectFilter(item: FilterItemEntityV2?) {
        viewModelScope.launch {
            _internalState.value = _internalState.value.copy(isLoadingFilter = true)
            // parentID 0 is the level filter, 1 the subject filter
            if (item?.parentID == 0) {
                _filterState.value = _filterState.value.copy(level = item)
                // Picking a level rebuilds the subject list for it and passes the previous subject
                // to findSameOrFirst to choose the new subject selection.
                val subjectFilter = FilterEntityV2.genFilter(
                    parentID = 1,
                    parentName = "学科",
                    children = EnumUtil.getSubjectByLevel(levelID = item.id).map { Triple(it.id, it.label, it.id) }
                )
                _filterState.value = _filterState.value.copy(
                    subjectFilter = subjectFilter,
                    subject = subjectFilter.findSameOrFirst(_filterState.value.subject),
                )
            } else if (item?.parentID == 1) {
                _filterState.value = _filterState.value.copy(subject = item)
            }
            // Keys are read through their string form, so a key of 3 gives 3, and a missing
            // selection or non-numeric key gives -1. A null item or other parentID changes no
            // selection but still refreshes these IDs.
            val levelId = _filterState.value.level?.key?.toString()?.toIntOrNull() ?: -1
            val subjectId = _filterState.value.subject?.key?.toString()?.toIntOrNull() ?: -1
            _internalState.value = _internalState.value.copy(
                levelID = levelId,
                subjectID = subjectId,
                isLoadingFilter = false
            )
        }
    }
}

/*
 * Holds the filter and search state behind a paged list of statistic exams and turns user intents
 * into state changes. Every intent enters through dispatch, and Init has to come first: it builds
 * all filter option trees, picks defaults and creates the first pager. Two state flows are kept
 * apart. filterState holds the draft selections, panel visibility and loading state the UI shows,
 * and internalState holds the committed keys the paging source queries with. ConfirmFilter and
 * ConfirmSearch copy drafts into internalState and then replace statisticPaging with a new pager.
 */
package com.selrito.jzjx.commonlib.vm.home

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamType
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.paging.HomeStatisticPaging
import com.selrito.jzjx.commonlib.drive.home.StatisticExamEntity
import com.selrito.jzjx.commonlib.drive.home.StatisticIntent
import com.selrito.jzjx.commonlib.drive.home.StatisticUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn

class StatisticVM(app: Application) : ComposeViewModel(app) {

    /**
     * Committed query keys read by the paging source; it is written only by init, the role branch
     * of SelectFilter, ConfirmFilter and ConfirmSearch, so edits to draft filters do not reach
     * queries until they are confirmed.
     */
    val internalState = MutableStateFlow(StatisticUiState.InternalState())

    val filterState = MutableStateFlow(StatisticUiState.FilterState())

    /**
     * Stays null until the launched init reaches refreshStatisticPaging, and each refresh assigns
     * a new Flow instead of updating the old one, so collectors have to re-read this property to
     * see new filters.
     */
    var statisticPaging: Flow<PagingData<StatisticExamEntity>>? = null

    fun dispatch(intent: StatisticIntent) {
        when (intent) {
            StatisticIntent.Init -> {
                viewModelScope.launch { init() }
            }

            is StatisticIntent.ShowFilter -> {
                // Opening toggles the main panel and always hides the role panel, while closing
                // hides only the main panel and leaves isShowRole as it was.
                if (intent.isShow) {
                    if (filterState.value.isShow) {
                        filterState.value = filterState.value.copy(
                            isShow = false,
                            isShowRole = false,
                        )
                    } else {
                        filterState.value = filterState.value.copy(
                            isShow = true,
                            isShowRole = false
                        )
                    }
                } else {
                    filterState.value = filterState.value.copy(isShow = false)
                }
            }

            is StatisticIntent.SelectFilter -> {
                // The parentID values match the first argument passed to genFilterWithAll in init
                // (0 level, 7 year, 11 mode, 12 type, 1 subject, 16 role); a null item or any
                // other parent id leaves the state unchanged.
                when (intent.item?.parentID) {
                    0 -> filterState.value = filterState.value.copy(level = intent.item)
                    7 -> filterState.value = filterState.value.copy(year = intent.item)
                    11 -> filterState.value = filterState.value.copy(mode = intent.item)
                    12 -> filterState.value = filterState.value.copy(type = intent.item)
                    1 -> filterState.value.copy(subject = intent.item).apply {
                        filterState.value = this
                    }

                    // Picking a role rebuilds the level options, because which levels are allowed
                    // depends on the role; the new role is stored only as a draft, while the
                    // chosen level is written to internalState at once.
                    16 -> filterState.value.copy(role = intent.item).apply {
                        val list = ProfileCache.userProfile?.teacherRoleList
                            ?.filterNotNull()?.filter { it.type == intent.item.keyInt() }
                        val levelEntityList =
                            ProfileCache.userProfile?.levelId
                                ?.split(",")
                                ?.filter { it.isNotBlank() }
                                ?.mapNotNull { levelName -> EnumUtil.getLevelOrNull(levelName) }
                                ?.distinct() ?: emptyList<Level>()
                        // A level from the profile is kept when the picked role has id -1 or a
                        // teacher role of that type lists that level; for example, with profile
                        // levels A and B and one matching role entry at level B, only B survives,
                        // and with no parsable profile levels every Level entry is offered
                        // unfiltered.
                        val levelList = if (levelEntityList.isNotEmpty()) {
                            levelEntityList
                                .filter { intent.item.id == -1 || list?.firstOrNull { li -> li.level == it.id } != null }
                                .map { Triple(it.id, it.label, it.id) }
                        } else Level.entries.map { Triple(it.id, it.label, it.id) }
                        val data =
                            FilterEntityV2.genFilterWithAll(0, "学段", children = levelList)
                        // Keeps the earlier level if it is still among the new options and
                        // otherwise falls back to the first child, which is null when the option
                        // list is empty.
                        val selectedId = this.level?.id
                        val defaultSelected =
                            data.children.firstOrNull { it.id == selectedId }
                                ?: data.children.firstOrNull()
                        filterState.value = this.copy(
                            levelFilter = data,
                            level = defaultSelected
                        )
                        internalState.value = internalState.value.copy(
                            level = defaultSelected?.keyInt(),
                        )
                    }
                }
            }

            is StatisticIntent.ConfirmFilter -> {
                // Commits all six draft selections, with an unselected one becoming null; keywords
                // are committed only by ConfirmSearch, so confirming filters still uses the last
                // searched keywords.
                internalState.value = internalState.value.copy(
                    level = filterState.value.level?.keyInt(),
                    year = filterState.value.year?.keyInt(),
                    mode = filterState.value.mode?.keyInt(),
                    type = filterState.value.type?.keyInt(),
                    subject = filterState.value.subject?.keyInt(),
                    role = filterState.value.role?.keyInt(),
                )
                filterState.value = filterState.value.copy(
                    isShow = false,
                    isShowRole = false,
                )
                // Builds a new pager so that the paging source is created from the keys just
                // committed.
                this.refreshStatisticPaging()
            }

            is StatisticIntent.ShowRoleFilter -> {
                // Opening the role panel closes the main filter panel, so at most one of the two
                // is open after this branch.
                if (intent.isShow) {
                    filterState.value = filterState.value.copy(isShow = false, isShowRole = true)
                } else {
                    filterState.value = filterState.value.copy(isShowRole = false)
                }
            }

            is StatisticIntent.InputKeywords -> {
                // Only the draft changes here, and no query runs until ConfirmSearch copies it
                // into internalState.
                filterState.value = filterState.value.copy(
                    keywords = intent.keywords
                )
            }

            StatisticIntent.ConfirmSearch -> {
                internalState.value = internalState.value.copy(
                    keywords = filterState.value.keywords
                )
                this.refreshStatisticPaging()
            }
        }
    }

    private suspend fun init() {
        filterState.value = filterState.value.copy(loadingState = LoadingState.LOADING)
        val profile = ProfileCache.userProfile
        val roleList = profile?.teacherRoleList?.filterNotNull() ?: emptyList()
        val isUnion = ProfileCache.isUnionUser
        // true when every role is a room manager or an org teacher
        val isOnlyOrgRole = roleList.all {
            it.type == TchRole.ROOM_MANAGER.id || it.type == TchRole.ORG_TEACHER.id
        }

        // Role options leave out the three manager and org teacher types, keep only types with a
        // matching TchRole entry, and drop duplicates that come from a teacher holding the same
        // role at several levels.
        val roleFilter = FilterEntityV2.genFilterWithAll(
            16,
            "选择角色",
            children = profile?.teacherRoleList
                ?.asSequence()
                ?.filterNotNull()
                ?.filterNot { it.type == TchRole.MNG_TEACHER.id }
                ?.filterNot { it.type == TchRole.ROOM_MANAGER.id }
                ?.filterNot { it.type == TchRole.ORG_TEACHER.id }
                ?.mapNotNull { role -> TchRole.entries.find { it.id == role.type } }
                ?.map { Triple(it.id, it.label, it.id) }
                ?.distinct()
                ?.toList()
                ?: emptyList()
        )

        // A union user gets the first option, while others get the lowest-id option whose id is
        // not -1, falling back to the first option when there is none.
        val role = if (isUnion) roleFilter.children.firstOrNull()
        else roleFilter.children.filter { it.id != -1 }.minByOrNull { it.id } ?: roleFilter.children.firstOrNull()

        val list = profile?.teacherRoleList
            ?.filterNotNull()?.filter { it.type == role?.keyInt() }
        val levelEntityList =
            profile?.levelId
                ?.split(",")
                ?.filter { it.isNotBlank() }
                ?.mapNotNull { levelName -> EnumUtil.getLevelOrNull(levelName) }
                ?.distinct() ?: emptyList<Level>()
        // Uses the same level rule as the role branch of SelectFilter, so a change in one place
        // has to be mirrored in the other for the initial and reselected level options to agree.
        val levelList = if (levelEntityList.isNotEmpty()) {
            levelEntityList
                .filter { role?.id == -1 || list?.firstOrNull { li -> li.level == it.id } != null }
                .map { Triple(it.id, it.label, it.id) }
        } else Level.entries
            .map { Triple(it.id, it.label, it.id) }

        val levelFilter = FilterEntityV2.genFilterWithAll(0, "学段", children = levelList)
        // Each year acts as both id and key, and its label is the number as text.
        val yearFilter = FilterEntityV2.genFilterWithAll(
            7, "入学年份", children =
            EnumUtil.getYears().map { Triple(it, it.toString(), it) })
        // The exam mode has two fixed choices, with ids 0 and 1.
        val modeFilter = FilterEntityV2.genFilterWithAll(
            11, "模式", children = listOf(
                Triple(0, "普通考试", 0),
                Triple(1, "新高考", 1),
            )
        )
        val typeFilter = FilterEntityV2.genFilterWithAll(
            12, "类型", children =
            ExamType.entries.map {
                Triple(it.id, it.label, it.id)
            }
        )
        // A suspending network call; when the response has no data, the subject filter is built
        // with an empty child list.
        val subject = ApiCmsManager.allSubject()
        val subjectFilter = FilterEntityV2.genFilterWithAll(
            1, "学科", children =
            subject.data?.filterNotNull()?.map { Triple(it.id, it.name, it.id) }
                ?: emptyList()
        )

        // Each default is the first child of its option list, and it becomes null when that list
        // is empty.
        val defaultLevel = levelFilter.children.firstOrNull()
        val defaultYear = yearFilter.children.firstOrNull()
        val defaultMode = modeFilter.children.firstOrNull()
        val defaultType = typeFilter.children.firstOrNull()
        val defaultSubject = subjectFilter.children.firstOrNull()

        filterState.value = filterState.value.copy(
            loadingState = LoadingState.SUCCESS,
            levelFilter = levelFilter,
            yearFilter = yearFilter,
            modeFilter = modeFilter,
            typeFilter = typeFilter,
            subjectFilter = subjectFilter,
            roleFilter = roleFilter,
            level = defaultLevel,
            year = defaultYear,
            mode = defaultMode,
            type = defaultType,
            subject = defaultSubject,
            role = role,
        )
        // The role filter is shown only to non-union users who hold at least one role outside the
        // room manager and org teacher types.
        internalState.value = internalState.value.copy(
            isShowRoleFilter = !isUnion && !isOnlyOrgRole,
            role = role?.keyInt(),
            level = defaultLevel?.keyInt(),
            year = defaultYear?.keyInt(),
            mode = defaultMode?.keyInt(),
            type = defaultType?.keyInt(),
            subject = defaultSubject?.keyInt(),
        )

        // Runs after both states are written, so that the first paging source reads the defaults
        // chosen above.
        this.refreshStatisticPaging()
    }

    private fun refreshStatisticPaging() {
        // The factory reads internalState.value each time Paging asks for a new source, for
        // example on invalidation, so a later change to internalState, such as the level set by
        // the role branch, reaches the old flow too when it reloads. cachedIn keeps the loaded
        // pages for the life of viewModelScope and shares them among collectors.
        this@StatisticVM.statisticPaging = Pager(
            config = PagingConfig(
                pageSize = 20,            // 每页加载数量
                initialLoadSize = 20,
            ),
            pagingSourceFactory = {
                HomeStatisticPaging(
                    levelID = internalState.value.level,
                    subjectID = internalState.value.subject,
                    year = internalState.value.year,
                    examMode = internalState.value.mode,
                    examType = internalState.value.type,
                    examName = internalState.value.keywords,
                    role = internalState.value.role,
                )
            }
        ).flow.cachedIn(viewModelScope).flowOn(Dispatchers.IO)
    }

}

/*
 * Holds the state behind a paged temporary-ranking table and its subject, class and combination
 * filters. Init loads the exam and fills the filter lists. Filter intents edit filterState, and
 * ConfirmFilter copies the chosen entries into internalState. The "Imm" intents write both states
 * at once. The pager reads internalState whenever it builds a new paging source, so changed
 * filters reach the table only when the paging data is reloaded.
 */
package com.jalrenex.report.vm

import android.app.Application
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.driver.TempRankNCEEUiState.DialogState
import com.jalrenex.report.driver.TempRankNCEEUiState.FilterState
import com.jalrenex.report.driver.TempRankNCEEUiState.InternalState
import com.jalrenex.report.entity.TempRankPaging
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Builds the filter lists once Init is dispatched. Until then every list is empty and examID keeps
 * its default.
 */
class TempRankNCEEVM(app: Application) : ComposeViewModel(app) {
    /** 本地状态 */
    val internalState: MutableStateFlow<InternalState> = MutableStateFlow(InternalState())

    /** 筛选状态 */
    val filterState: MutableStateFlow<FilterState> = MutableStateFlow(FilterState())

    /** 学科筛选列表数据 */
    val subjectList = mutableStateListOf<FilterItemEntityV2>()

    /** 班级筛选列表数据 */
    val classList = mutableStateListOf<FilterItemEntityV2>()

    /** 某一学科对应的班级筛选列表数据 */
    val subjectClassList = mutableStateListOf<FilterItemEntityV2>()

    /** 组合筛选列表数据 */
    val combinationList = mutableStateListOf<FilterItemEntityV2>()

    /** 弹窗状态 */
    val dialogState: MutableStateFlow<DialogState> = MutableStateFlow(DialogState())

    /**
     * The factory runs each time Paging needs a new source. Each source captures a snapshot of
     * internalState at that moment. The result is cached in viewModelScope so collectors share one
     * loaded stream across recomposition.
     */
    val tempRankPaging: Flow<PagingData<TableRowEntity>> = Pager(
        config = PagingConfig(
            pageSize = 30,
            initialLoadSize = 30
        ),
        initialKey = null,
    ) {
        // The state is read once here, so later changes do not affect a source that is already
        // loading.
        val iState = internalState.value

        // The "all" entries (id -1, or non-positive subject ids) become null filters. For example,
        // subjectID -1 from the total-score entry and classID -1 from the all-classes entry both
        // send null, while classID 2 sends its class name.
        TempRankPaging(
            examID = iState.examID,
            subjectID = iState.subjectID?.takeIf { it > 0 },
            classNum = iState.classNum.takeIf { iState.classID != -1 },
            combination = iState.combination.takeIf { iState.combinationID != -1 },
            stuName = iState.stuName,
            isMainSubject = iState.isMainSubject
        )
    }.flow.cachedIn(viewModelScope)


    /**
     * Routes each UI intent to a state change. Some branches update synchronously, while subject
     * selection launches a coroutine because it may fetch that subject's class list.
     */
    fun dispatch(intent: TempRankIntent) {
        when (intent) {
            is TempRankIntent.Init -> {
                // The guide flag is read from preferences before loading starts, so the dialog can
                // show while data arrives.
                dialogState.value = dialogState.value.copy(isShowGuide = SettingPreferences.instance().isShowTempRankGuide)
                internalState.value = internalState.value.copy(examID = intent.examID)
                // init reads examID from internalState, so it must be set before this call.
                init()
            }
            is TempRankIntent.ShowHint -> {
                dialogState.value = dialogState.value.copy(isShowHint = intent.isShow)
            }
            is TempRankIntent.ShowGuide -> {
                dialogState.value = dialogState.value.copy(isShowGuide = intent.isShow)
                // Only closing the guide is persisted, which keeps it hidden on the next Init.
                if (!intent.isShow) {
                    SettingPreferences.instance().isShowTempRankGuide = false
                }
            }
            is TempRankIntent.InputKeywords -> {
                // The keyword stays pending in filterState and reaches the query only through
                // ConfirmFilter.
                filterState.value = filterState.value.copy(stuName = intent.stuName)
            }
            is TempRankIntent.SelectedSubject -> {
                viewModelScope.launch {
                    val mainSubject = EnumUtil.isMainSubject(intent.subjectID)
                    filterState.value = filterState.value.copy(subjectID = intent.subjectID, isMainSubject = mainSubject)
                    // Main subjects use the shared classList. Other subjects need a per-subject
                    // class list, fetched into subjectClassList.
                    if (!mainSubject) refreshClass(internalState.value.examID, intent.subjectID)
                }
            }
            is TempRankIntent.SelectedSubjectImm -> {
                viewModelScope.launch {
                    val mainSubject = EnumUtil.isMainSubject(intent.subjectID)
                    filterState.value = filterState.value.copy(
                        subjectID = intent.subjectID,
                        isMainSubject = EnumUtil.isMainSubject(intent.subjectID)
                    )
                    internalState.value = internalState.value.copy(
                        subjectID = intent.subjectID,
                        isMainSubject = EnumUtil.isMainSubject(intent.subjectID)
                    )
                    // refreshClass suspends until the request finishes, so the lookup below sees
                    // the refreshed list.
                    if (!mainSubject) refreshClass(internalState.value.examID, intent.subjectID)

                    val classNum = internalState.value.classNum
                    val list = if (mainSubject) classList else subjectClassList
                    // Keeps the current class if the new subject's list has the same name.
                    // Otherwise it falls back to the first entry, normally the id -1 "all" entry.
                    // If the list is empty, both id and name become null.
                    val index = list.indexOfFirst { it.name == classNum }
                    val (id, name) = if (index >= 0) {
                        list[index].id to list[index].name
                    } else {
                        list.firstOrNull()?.id to list.firstOrNull()?.name
                    }
                    filterState.value = filterState.value.copy(classID = id, className =  name)
                    internalState.value = internalState.value.copy(classID = id, classNum =  name)
                }
            }
            is TempRankIntent.SelectedClass -> {
                // A null id counts as -1, so choosing an "all" entry (id -1) stores a null
                // className.
                filterState.value = filterState.value.copy(classID = intent.id, className = intent.value.takeIf { (intent.id ?: -1) >= 0 })
            }
            is TempRankIntent.SelectedClassImm -> {
                // Writes both states, so the next paging source uses this class without a
                // ConfirmFilter.
                filterState.value = filterState.value.copy(classID = intent.id, className = intent.value)
                internalState.value = internalState.value.copy(classID = intent.id, classNum = intent.value)
            }
            is TempRankIntent.SelectedCombination -> {
                filterState.value = filterState.value.copy(combinationID = intent.id, combinationName = intent.value)
            }
            is TempRankIntent.ShowFilter -> {
                filterState.value = filterState.value.copy(isShowFilter = intent.isShow)
            }
            is TempRankIntent.ConfirmFilter -> {
                // Each pending id is resolved against its list. An id with no match yields null
                // for both the id and the name in internalState.
                val subject = subjectList.firstOrNull { it.id == filterState.value.subjectID }
                // Class ids are list indices, so the same id means a different class in classList
                // and subjectClassList. The list must match the pending subject type.
                val clazz = if (filterState.value.isMainSubject) {
                    classList.firstOrNull { it.id == filterState.value.classID }
                } else {
                    subjectClassList.firstOrNull { it.id == filterState.value.classID }
                }
                val combination = combinationList.firstOrNull { it.id == filterState.value.combinationID }
                Log.i("RefreshWTF", "选择：\n学科 -> ${subject?.id}\n班级 -> ${clazz?.id}\n组合 -> ${combination?.id}\n")
                internalState.value = internalState.value.copy(
                    subjectID = subject?.id,

                    classID = clazz?.id,
                    classNum = clazz?.name,

                    combinationID = combination?.id,
                    combination = combination?.name,

                    stuName = filterState.value.stuName,
                    isMainSubject = EnumUtil.isMainSubject(subject?.id)
                )
                // Closes the panel and aligns the filter's main-subject flag with the subject just
                // applied.
                filterState.value = filterState.value.copy(isShowFilter = false, isMainSubject = EnumUtil.isMainSubject(subject?.id))
            }
        }
    }

    override fun onCleared() {
        // Drops the report manager's cached temp-rank data when this screen's ViewModel is
        // destroyed.
        ApiReportManager.clearCacheTempRank()
        super.onCleared()
    }

    private fun init() {
        // Requests run in sequence. Any failed response ends the coroutine early, leaving the
        // lists empty and the filter state at its defaults.
        viewModelScope.launch {
            val examID = internalState.value.examID
            //考试详情
            val examInfo = ApiReportManager.examInfo(examID)
            if (!examInfo.isSuccess) return@launch

            // A missing or zero ruleId means no combination filter, and combinationList stays
            // empty.
            val hasRule = (examInfo.data?.ruleId ?: 0) > 0
            /** 初始化科目 */
            subjectList.add(FilterItemEntityV2(1, -1, "总分"))
            // Missing subject ids become -1 and missing names become "-".
            subjectList.addAll(examInfo.data?.paperList?.filterNotNull()?.map {
                FilterItemEntityV2(1, it.subjectId ?: -1, it.subjectName ?: "-")
            } ?: emptyList())

            /** 获取首个科目对应的班级 */
            val classDetail = ApiReportManager.examDetailInfo(examID, subjectList.firstOrNull()?.id)
            if (!classDetail.isSuccess) {
                return@launch
            }

            /** 初始化班级 */
            classList.add(FilterItemEntityV2(5, -1,  "全部班级"))
            // Class ids are positions in the returned list. For example, ["1班","2班"] gives ids 0
            // and 1, after the id -1 "all" entry.
            classList.addAll(
                classDetail.data?.classNums
                    ?.filterNotNull()
                    ?.mapIndexed { index, s -> FilterItemEntityV2(5, index, s) }
                    ?: emptyList()
            )
            // Built from the same response, so non-main subjects have a class list before any
            // refreshClass call.
            subjectClassList.add(FilterItemEntityV2(5, -1,  "全部班级"))
            subjectClassList.addAll(
                classDetail.data?.subjectClassNums
                    ?.filterNotNull()
                    ?.mapIndexed { index, s -> FilterItemEntityV2(5, index, s) }
                    ?: emptyList()
            )

            /** 初始化组合 */
            if (hasRule) {
                combinationList.add(FilterItemEntityV2(17, -1,  "全部组合"))
                combinationList.addAll(
                    classDetail.data?.combinations
                        ?.filterNotNull()
                        ?.mapIndexed { index, s -> FilterItemEntityV2(17, index, s) }
                        ?: emptyList()
                )
            }

            // first() cannot throw because both lists received their "all" entry above.
            val tmpSubject = subjectList.first()
            val tmpClass = classList.first()
            // combinationList is filled only when the exam has a rule (ruleId > 0); with no rule
            // the list stays empty and no combination is preselected.
            val tmpCombination = combinationList.firstOrNull()

            /** 初始化当前状态参数 */
            filterState.value = filterState.value.copy(
                subjectID = tmpSubject.id,
                classID = tmpClass.id,
                className = tmpClass.name,
                combinationID = tmpCombination?.id,
                combinationName = tmpCombination?.name,
                isMainSubject = EnumUtil.isMainSubject(tmpSubject.id)
            )

            /** 初始化本地状态参数 */
            internalState.value = internalState.value.copy(
                hasCombination = hasRule,
                subjectID = subjectList.first().id,
                classID = tmpClass.id,
                classNum = tmpClass.name,
                combinationID = tmpCombination?.id,
                combination = tmpCombination?.name,
                isMainSubject = EnumUtil.isMainSubject(tmpSubject.id)
            )

        }
    }

    /**
     * Replaces subjectClassList with the classes for one subject.
     */
    private suspend fun refreshClass(examID: Int, subjectID: Int?) {
        // Clearing before the request leaves the list empty while loading, and still empty if the
        // request fails.
        subjectClassList.clear()
        val res = ApiReportManager.examDetailInfo(examID, subjectID)
        if (res.isSuccess) {
            // Cleared again so entries added during the suspended request do not remain alongside
            // the new ones.
            subjectClassList.clear()
            subjectClassList.add(FilterItemEntityV2(5, -1,  "全部班级"))
            // Ids again follow list order, after the id -1 "all" entry added above.
            subjectClassList.addAll(
                res.data?.subjectClassNums
                    ?.filterNotNull()
                    ?.mapIndexed { index, s -> FilterItemEntityV2(-1, index, s) }
                    ?: emptyList()
            )
        }
    }

}

/*
 * Keeps the filter, search and paged table state for a teacher report's student view, and turns UI
 * intents into updates of those state flows. init copies the exam and stat values into kernalState
 * and then loads the subject and class filters. refreshAll reloads the filters only for the
 * Student nav key and flips refreshFlag. dispatch shows, hides and selects filter entries in
 * filterState, copies them into internalState on confirm and publishes the change through
 * TchReportEvent. stuPaging builds each TchReportStuPaging from the kernalState, internalState and
 * table keyword values current at that moment, so those values must be set before a new paging
 * source is created.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.paging.TchReportStuPaging
import com.jalrenex.report.driver.report.StudentIntent
import com.jalrenex.report.driver.report.StudentUiState
import com.jalrenex.report.entity.filter.ReportClassSubjectEvent
import com.jalrenex.report.util.TchReportEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class StudentVM(app: Application) :
    AbstractClassVM( app) {

    /**
     * Holds the keyword as it is typed; only ConfirmStuSearch copies it into stuBigTableState, so
     * typing alone leaves the table query unchanged.
     */
    val stuSearchState = MutableStateFlow(StudentUiState.StuSearchState())
    /**
     * Its keyword is read by the paging factory, and a blank keyword is passed on as null.
     */
    val stuBigTableState = MutableStateFlow(StudentUiState.StuBigTableState())

    fun dispatch(intent: StudentIntent) {
        when (intent) {
            is StudentIntent.ShowFilter -> {
                // Only the SUBJECT and CLASS parent IDs open or close a panel; any other ID,
                // including CLASS_TECH, leaves the state unchanged.
                if (intent.parentID == FilterEntityV2.SUBJECT) {
                    filterState.value = filterState.value.copy(isShowSubject = intent.isShow)
                    return
                }
                if (intent.parentID == FilterEntityV2.CLASS) {
                    filterState.value = filterState.value.copy(isShowClass = intent.isShow)
                    return
                }
                return
            }

            is StudentIntent.SelectFilter -> {
                // A null item gives a null parentID and falls to else, so nothing is selected;
                // admin CLASS entries and CLASS_TECH entries both fill the same cls slot.
                when (intent.item?.parentID) {
                    FilterEntityV2.SUBJECT -> {
                        filterState.value = filterState.value.copy(subject = intent.item)
                        return
                    }

                    FilterEntityV2.CLASS, FilterEntityV2.CLASS_TECH -> {
                        filterState.value = filterState.value.copy(cls = intent.item)
                        return
                    }

                    else -> return
                }
            }

            is StudentIntent.ConfirmFilter -> {
                viewModelScope.launch {
                    // Selections in filterState only take effect here. In normal mode, a class
                    // with parent CLASS gives CLASS_TYPE_ADMIN, and any other class, a null class
                    // included, gives CLASS_TYPE_TECH. In any other mode the type is null, and the
                    // paging factory then uses the class's parentID instead.
                    internalState.value = internalState.value.copy(
                        classType = if (isModeNormal()) {
                            if (filterState.value.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN else FilterItemEntityV2.CLASS_TYPE_TECH
                        } else {
                            null
                        },
                        subject = filterState.value.subject,
                        classNum = filterState.value.cls
                    )
                    if (ClientUtil.isDebug()) Log.i(
                        "FilterClass", "!!确认班级student：${
                            internalState.value.classNum?.name
                        }"
                    )
                    // Closes both panels once the selection has been committed.
                    filterState.value = filterState.value.copy(
                        isShowSubject = false,
                        isShowClass = false
                    )
                    // Publishes the committed subject and class, tagged with TchReportNav.Student.
                    TchReportEvent.changeSubjectClass(
                        ReportClassSubjectEvent(
                            TchReportNav.Student,
                            filterState.value.subject,
                            filterState.value.cls
                        )
                    )
                }
            }

            is StudentIntent.ShowHint -> {
                stuSearchState.value = stuSearchState.value.copy(isShowHint = intent.isShow)
            }

            is StudentIntent.InputStuSearch -> {
                stuSearchState.value = stuSearchState.value.copy(keyword = intent.value)
                return
            }

            is StudentIntent.ConfirmStuSearch -> {
                viewModelScope.launch {
                    // Moves the typed keyword into the table state that the paging factory reads.
                    stuBigTableState.value =
                        stuBigTableState.value.copy(keyword = stuSearchState.value.keyword)
                }
            }
        }
    }

    //========================== end Filter

    override suspend fun init(
        mode: Int,
        statID: Int,
        examID: Int,
        schoolID: Int?,
        statInfo: StatInfoBean?,
        publishRoles: List<TchRole>?
    ) {
        // isDisplayStudentRank is true only when the flag equals 1; a null at any level of
        // statInfo gives false. A null publishRoles becomes an empty list.
        kernalState.value = kernalState.value.copy(
            examMode = mode,
            statID = statID,
            schoolID = schoolID,
            examID = examID,
            isDisplayStudentRank = statInfo?.data?.stat?.isSchoolDisplayReportStudentRank == 1,
            publishRoles = publishRoles.orEmpty()
        )
        initFilter(false)
    }

    override suspend fun refreshAll(nav: TchReportNavKey) {
        // A refresh for any other nav key is only logged, in debug builds, and otherwise ignored.
        if (nav !is TchReportNav.Student) {
            if (ClientUtil.isDebug()) Log.i("StuFilter", "stu拦截")
        } else {
            // A statID of zero or below skips the reload, while initFilter itself only rejects
            // negative values, so a statID of 0 still loads filters in init but not here.
            if (kernalState.value.statID <= 0) return
            initFilter(true)
            if (ClientUtil.isDebug()) Log.i(
                "StuFilter",
                "stu刷新 -> ${internalState.value.classNum?.name}"
            )
            // Flipping the flag always produces a new value, because a MutableStateFlow does not
            // emit when it is set to an equal value.
            refreshFlag.value = !refreshFlag.value
        }
    }

    /**
     * 刷新学生列表
     */
    val refreshFlag = MutableStateFlow(true)
    /**
     * Pages hold 30 rows, and the first load is also 30 rows. cachedIn shares the loaded pages
     * across collectors for as long as viewModelScope lives.
     */
    val stuPaging: Flow<PagingData<RowCells>> = Pager(
        PagingConfig(
            pageSize = 30,
            initialLoadSize = 30
        )
    ) {
        // The class key is passed as a string, or as an empty string when no class is chosen; the
        // class type falls back to the class's parentID when it is null.
        TchReportStuPaging(
            kernalState.value.examMode,
            kernalState.value.statID,
            kernalState.value.schoolID,
            internalState.value.classNum?.key?.toString() ?: "",
            internalState.value.subject,
            internalState.value.classType ?: internalState.value.classNum?.parentID,
            stuBigTableState.value.keyword.takeIf { it.isNotBlank() },
            kernalState.value.isDisplayStudentRank
        )
    }.flow
        .cachedIn(viewModelScope)

    /**
     * 刷新组件都依赖的基础初始化
     */
    private suspend fun initFilter(notifyFilter: Boolean) {
        // A negative statID returns without changing any filter state.
        if (kernalState.value.statID < 0) return
        if (ClientUtil.isDebug()) Log.i("FilterClass", "开始刷新student：${filterState.value.cls?.name  }")
        // The current subject and class are passed as the defaults for the lookup.
        getClassReportFilter(
            nav = TchReportNav.Student,
            statID = kernalState.value.statID,
            schoolID = kernalState.value.schoolID,
            categoryID = null,
            defSubject = filterState.value.subject,
            defClass = filterState.value.cls,
            tag = "studentVM",
        ).let { fsc ->
            if (ClientUtil.isDebug()) Log.i("FilterClass", "刷新班级student：${fsc.cls?.name}")
            // Replaces both the filter lists and the selections with the result of the lookup.
            filterState.value = filterState.value.copy(
                subjectFilter = fsc.subjectFilter,
                subject = fsc.subject,
                classFilter = fsc.classFilter,
                techClassFilter = fsc.techClassFilter,
                cls = fsc.cls
            )
            // Applies the same classType rule as ConfirmFilter, so a reload commits its selection
            // without needing a confirm.
            internalState.value = internalState.value.copy(
                classType = if (isModeNormal()) {
                    if (fsc.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN else FilterItemEntityV2.CLASS_TYPE_TECH
                } else null,
                subject = fsc.subject,
                classNum = fsc.cls
            )
        }
    }

}

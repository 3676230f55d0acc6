/*
 * Backs a paged ranking table. It builds school, subject, class-type, class and combination filter
 * lists from exam API calls, lets the user edit a draft selection, and feeds the applied selection
 * into a paging source. filterState holds the filter panel's lists and draft choices.
 * internalState holds the applied query that the Pager reads. immFilterState holds the lists used
 * by the inline selectors, and dialogState holds the hint and guide flags. Init must run first:
 * its init() fills all three filter states. Select intents edit the draft and may rebuild class
 * lists through refreshClass. ConfirmFilter and the Imm intents copy choices into internalState.
 */
package com.jalrenex.report.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.network.manager.ApiExamManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.bean.paging.TempRankPaging
import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.driver.TempRankUiState.DialogState
import com.jalrenex.report.driver.TempRankUiState.FilterState
import com.jalrenex.report.driver.TempRankUiState.ImmFilterState
import com.jalrenex.report.driver.TempRankUiState.InternalState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TempRankVM(app: Application) : ComposeViewModel(app) {
    /**
     * Applied query. The Pager's factory reads its value only when a new paging source is created,
     * so writing it alone does not reload rows already shown.
     */
    val internalState = MutableStateFlow<InternalState>(InternalState())
    /**
     * Draft selection and lists shown in the filter panel, plus a loading flag that the select
     * intents check so that only one class refresh runs at a time.
     */
    val filterState = MutableStateFlow<FilterState>(FilterState())
    /**
     * Lists for the inline selectors. Only Init, ConfirmFilter and SelectSubjectImm update them,
     * so panel edits stay out of them until confirmed.
     */
    val immFilterState = MutableStateFlow<ImmFilterState>(ImmFilterState())
    val dialogState = MutableStateFlow<DialogState>(DialogState())

    /**
     * Page keys start at 1 with 30 rows per load. The lambda snapshots internalState each time the
     * library asks for a new source, turning the applied selection into request parameters.
     */
    val tempRankPaging: Flow<PagingData<RowCells>> = Pager(PagingConfig(pageSize = 30, initialLoadSize = 30), initialKey = 1) {
        val mode = internalState.value.mode
        val examID = internalState.value.examID
        // Zero, negative or missing keys are sent as null. For example, a school keyInt of 12 is
        // sent as 12, while 0 or -1 is sent as null, and the same holds for subject.
        val schoolID = if ((internalState.value.school?.keyInt() ?: 0) > 0) internalState.value.school?.keyInt() else null
        val subjectID = if((internalState.value.subject?.keyInt() ?: 0) > 0) internalState.value.subject?.keyInt() else null
        val classType = internalState.value.classType?.id
        // In union mode with no school key, or when the class item's id is -1, no class name is
        // sent. Otherwise the class item's keyString() is used.
        val className = if (ExamModeDef.isUnion(mode) && internalState.value.school?.key == null) null else
            if (internalState.value.cls?.id == -1) null else internalState.value.cls?.keyString()
        // A combination item with id -1 sends null. Any other item sends its key as text.
        val combination = if(internalState.value.combination?.id == -1) null else internalState.value.combination?.key?.toString()
        val stuName = internalState.value.stuName
        TempRankPaging(mode,examID, schoolID, subjectID, classType, className, combination, stuName)
    }.flow

    infix fun dispatch(intent: TempRankIntent) {
        when(intent){
            is TempRankIntent.Init -> {
                // Mode is written before init() runs because init() and refreshClass branch on
                // internalState.mode.
                viewModelScope.launch {
                    internalState.value = internalState.value.copy(mode = intent.mode)
                    // Whether the guide shows is read from the stored preference on every Init.
                    dialogState.value = dialogState.value.copy(isShowGuide = SettingPreferences.instance().isShowTempRankGuide)
                    init(intent.examID, intent.defSubjectID)
                }
            }
            is TempRankIntent.ShowHint ->
                dialogState.value = dialogState.value.copy(isShowHint = intent.isShow)

            is TempRankIntent.ShowGuide ->{
                dialogState.value = dialogState.value.copy(isShowGuide = intent.isShow)
                // Closing the guide stores false, so later Init intents keep it hidden. Opening it
                // does not touch the preference.
                if(!intent.isShow) SettingPreferences.instance().isShowTempRankGuide = false
            }
            is TempRankIntent.InputKeywords ->
                filterState.value = filterState.value.copy(stuName = intent.stuName)

            is TempRankIntent.SelectSchool -> {
                // A school change arriving while a refresh is loading is dropped, not queued. The
                // flag is cleared after refreshClass returns, including on its early return.
                if(filterState.value.loading == LoadingState.LOADING) return
                viewModelScope.launch {
                    filterState.value = filterState.value.copy(loading = LoadingState.LOADING, school = intent.school)
                    // The class list is rebuilt against the draft school and subject, so it
                    // matches what the panel will confirm.
                    refreshClass(internalState.value.examID, filterState.value.school, filterState.value.subject)
                    filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
                }
            }
            is TempRankIntent.SelectSubject -> {
                if(filterState.value.loading == LoadingState.LOADING) return
                viewModelScope.launch {
                    filterState.value = filterState.value.copy(loading = LoadingState.LOADING, subject = intent.subject)
                    // Subject comes from the intent directly. filterState was just updated to the
                    // same value.
                    refreshClass(internalState.value.examID, filterState.value.school, intent.subject)
                    filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
                }
            }
            is TempRankIntent.SelectSubjectImm -> {
                if(filterState.value.loading == LoadingState.LOADING) return
                viewModelScope.launch {
                    filterState.value = filterState.value.copy(loading = LoadingState.LOADING, subject = intent.subject)
                    // The applied school is used rather than the draft, because this path applies
                    // immediately. The rebuilt class lists and the re-chosen class are then copied
                    // into immFilterState and internalState.
                    refreshClass(internalState.value.examID, internalState.value.school, intent.subject)
                    immFilterState.value = immFilterState.value.copy(
                        adminClassFilter = filterState.value.adminClassFilter,
                        techClassFilter = filterState.value.techClassFilter
                    )
                    internalState.value = internalState.value.copy(
                        subject = intent.subject,
                        cls = filterState.value.cls,
                    )
                    filterState.value = filterState.value.copy(loading = LoadingState.IDLE)
                }
            }
            is TempRankIntent.SelectClassType -> {
                // The class only resets when the type actually changes. It becomes the first item
                // of the tech or admin list for the new type, so cls always comes from the list
                // shown for that type.
                if (intent.classType?.id != filterState.value.classType?.id) {
                    val cls = if (intent.classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH) {
                        filterState.value.techClassFilter?.children?.firstOrNull()
                    }else {
                        filterState.value.adminClassFilter?.children?.firstOrNull()
                    }
                    filterState.value = filterState.value.copy(
                        classType = intent.classType,
                        cls = cls
                    )
                }
            }
            is TempRankIntent.SelectClass ->
                filterState.value = filterState.value.copy(cls = intent.cls)

            is TempRankIntent.SelectClassImm -> {
                // The class is written to both draft and applied state, so the panel stays in step
                // with the inline selector.
                filterState.value = filterState.value.copy(cls = intent.cls)
                internalState.value = internalState.value.copy(cls = intent.cls)
                if (ClientUtil.isDebug()) Log.i(
                    "ClassWTF",
                    intent.cls?.keyString() ?: "!!!!"
                )
            }
            is TempRankIntent.SelectCombination ->
                filterState.value = filterState.value.copy(combination = intent.combination)


            is TempRankIntent.ShowFilter ->
                filterState.value = filterState.value.copy(isShowFilter = intent.isShow)

            is TempRankIntent.ExpandFilter -> {
                // 5 and 24 are the parentIDs given to the admin and tech class filters below, and
                // both expand the class section. 17 matches the combination filter's parentID. Any
                // other id is ignored.
                when(intent.filterID){
                    1 -> filterState.value = filterState.value.copy(isExpandSubject = intent.isExpand)
                    5,24 -> filterState.value = filterState.value.copy(isExpandClass = intent.isExpand)
                    17 -> filterState.value = filterState.value.copy(isExpandCombination = intent.isExpand)
                    25 -> filterState.value = filterState.value.copy(isExpandSchool = intent.isExpand)
                }
            }

            is TempRankIntent.ConfirmFilter -> {
                viewModelScope.launch {
                    // Subject and combination are re-resolved by equality against the current
                    // lists, so a choice not present there is applied as null. School, class type
                    // and class are copied unchanged.
                    val subject = filterState.value.subjectFilter?.children?.firstOrNull {
                        it == filterState.value.subject
                    }
                    val combination = filterState.value.combinationFilter?.children?.firstOrNull {
                        it == filterState.value.combination
                    }
                    internalState.value = internalState.value.copy(
                        school = filterState.value.school,
                        subject = subject,
                        classType = filterState.value.classType,
                        cls = filterState.value.cls,
                        combination = combination,
                        stuName = filterState.value.stuName,
                    )
                    // The panel closes, and the inline selectors receive the panel's current lists
                    // so both views offer the same options.
                    filterState.value = filterState.value.copy(isShowFilter = false)
                    immFilterState.value = immFilterState.value.copy(
                        subjectFilter = filterState.value.subjectFilter,
                        adminClassFilter = filterState.value.adminClassFilter,
                        techClassFilter = filterState.value.techClassFilter
                    )
                }
            }
        }
    }

    override fun onCleared() {
        // The report manager's caches are cleared when the ViewModel is destroyed.
        ApiReportManager.clearCache()
        ApiReportManager.clearCacheTempRank()
        super.onCleared()
    }

    /**
     * Loads exam info, the school list and detail info, then seeds all filter states with the
     * first item of each list. A failed exam info or detail info call returns early and leaves
     * every state unchanged. A failed school list only leaves the school filter null.
     */
    private suspend fun init(examID:Int,defSubjectID:Int){
        val examInfo = ApiReportManager.examInfo(examID)
        if(!examInfo.isSuccess) return

        //学校
        val schoolResp = ApiExamManager.schoolList(examID)
        // The school filter is built only when the call succeeds and has at least one non-null
        // entry. Otherwise both the filter and the default school are null.
        val schoolFilter = if(schoolResp.isSuccess && !schoolResp.data?.filterNotNull().isNullOrEmpty()){
            FilterEntityV2.genFilterWithAll(
                FilterEntityV2.SCHOOL,
                "学校",
                allName = "全部学校",
                children = schoolResp.data?.filterNotNull()?.map {
                    // Missing ids fall back to -1 and missing names to "-". The third element
                    // keeps the raw, possibly null, schoolId.
                    Triple(it.schoolId ?: -1, it.schoolName ?: "-", it.schoolId)
                }.orEmpty()
            )
        }else null
        val school = schoolFilter?.children?.firstOrNull()

        //学科
        val subjectFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.SUBJECT,
            "学科",
            allName = "总分",
            children = examInfo.data?.paperList?.filterNotNull()
                ?.map {
                    Triple(it.subjectId ?: -1, it.subjectName ?: "-", it.subjectId)
                } ?: listOf()
        )
        // The default subject is the first child, or null when the filter has no children.
        val subject = if(subjectFilter.children.isNullOrEmpty()) null else subjectFilter.children.first()

        //班级
        val schoolIDVal = school?.key?.toString()?.toIntOrNull()
        val subjectIDVal =  subject?.key?.toString()?.toIntOrNull()
        val detailInfo = ApiReportManager.examDetailInfo(examID, schoolIDVal, subjectIDVal)
        if(!detailInfo.isSuccess) return
        //计算班级
        var classTypeFilter:FilterEntityV2? = null
        var classType:FilterItemEntityV2? = null
        var adminClassFilter:FilterEntityV2? = null
        var techClassFilter:FilterEntityV2? = null
        // Outside mode 1, both class lists come from detail info and no class-type filter is
        // offered, so classType stays null. In mode 1, tech classes come from a separate call
        // keyed by defSubjectID, and each list exists only if it is non-empty.
        if (internalState.value.mode != 1) {
            adminClassFilter = FilterEntityV2.genFilterWithAll(
                parentID = 5,
                parentName = "班级",
                allName = "全部班级",
                children = detailInfo.data?.classNums?.filterNotNull()
                    ?.mapIndexed { i, it -> Triple(i, it, it) }.orEmpty(),
            )
            techClassFilter = FilterEntityV2.genFilterWithAll(
                parentID = 24,
                parentName = "班级",
                allName = "全部班级",
                children = detailInfo.data?.subjectClassNums?.filterNotNull()
                    ?.mapIndexed { i, it -> Triple(i, it, it) }.orEmpty(),
            )
        }else{
            val newClassResp = ApiReportManager.examSubjectClass(examID,defSubjectID)
            val adminClassNums = detailInfo.data?.classNums?.filterNotNull().orEmpty()
            val techClassNums = newClassResp.data.orEmpty()
            if(adminClassNums.isNotEmpty()){
                adminClassFilter = FilterEntityV2.genFilterWithAll(
                    parentID = 5,
                    parentName = "班级",
                    allName = "全部班级",
                    children = adminClassNums.mapIndexed { i, it -> Triple(i, it, it) }
                )
            }
            if(techClassNums.isNotEmpty()){
                techClassFilter = FilterEntityV2.genFilterWithAll(
                    parentID = 24,
                    parentName = "班级",
                    allName = "全部班级",
                    children = techClassNums.mapIndexed { i, it -> Triple(i, it, it) }
                )
            }
            // The tech option is offered only when a tech class list exists and defSubjectID is
            // non-zero. The default type is the filter's first child.
            classTypeFilter = getClassTypeFilter(defSubjectID, techClassFilter != null)
            classType = classTypeFilter.children?.firstOrNull()
        }
        // The default class is the admin list's first child, falling back to the tech list's first
        // child when the admin list is null or empty.
        val cls = adminClassFilter?.children?.firstOrNull() ?:
        techClassFilter?.children?.firstOrNull()

        //组合
        val combinationFilter = if (ExamModeDef.isNew(internalState.value.mode)) {
            FilterEntityV2.genFilterWithAll(
                parentID = 17,
                parentName = "选考组合",
                allName = "全部组合",
                children = detailInfo.data?.combinations?.filterNotNull()
                    ?.mapIndexed { i, it -> Triple(i, it, it) }.orEmpty(),
            )
        }else null
        val combination = combinationFilter?.children?.firstOrNull()


        filterState.value = filterState.value.copy(
            schoolFilter = schoolFilter, //学校筛选列表
            school = school, //默认选择的学校

            subjectFilter = subjectFilter, //科目筛选列表
            subject = subject, //默认选择的科目

            //班级类型和班级
            classTypeFilter = classTypeFilter, //班级类型筛选列表
            classType = classType, //默认选择的班级类型
            adminClassFilter = adminClassFilter,
            techClassFilter = techClassFilter,
            cls = cls, //默认选择的班级

            //选考组合
            combinationFilter = combinationFilter,
            combination = combination,

        )
        immFilterState.value = immFilterState.value.copy(
            subjectFilter = subjectFilter, //科目筛选列表
            adminClassFilter = adminClassFilter,
            techClassFilter = techClassFilter,
        )
        // examID is stored here, after mode was set in dispatch, so both are in place for the next
        // paging source.
        internalState.value = internalState.value.copy(
            examID = examID,
            school = school, //默认选择的学校
            subject = subject, //默认选择的科目
            //班级类型和班级
            classType = classType, //默认选择的班级类型
            cls = cls, //默认选择的班级
            //选考组合
            combination = combination,
        )
    }

    /**
     * Rebuilds the class lists after a school or subject change and re-chooses the draft class
     * against the rebuilt list. A failed detail info call leaves the state unchanged.
     */
    private suspend fun refreshClass(examID:Int, school:FilterItemEntityV2?, subject:FilterItemEntityV2?){
        if(internalState.value.mode != 1){
            val schoolIDVal = school?.keyInt()
            val subjectIDVal =  subject?.keyInt()
            val detailInfo = ApiReportManager.examDetailInfo(examID, schoolIDVal, subjectIDVal)
            if(!detailInfo.isSuccess) return

            // In isNew modes with a positive subject key, the list comes from subjectClassNums
            // under parentID 24 and is stored as techClassFilter, despite the local name.
            // Otherwise classNums under parentID 5 replaces adminClassFilter.
            if(ExamModeDef.isNew(internalState.value.mode) && (subject?.keyInt() ?: 0) > 0){
                //新高考 && 有科目
                val adminClassFilter = FilterEntityV2.genFilterWithAll(
                    parentID = 24,
                    parentName = "班级",
                    allName = "全部班级",
                    children = if (school?.keyInt() == null && ExamModeDef.isUnion(internalState.value.mode)) listOf()
                    else detailInfo.data?.subjectClassNums?.filterNotNull()
                        ?.mapIndexed { i, it -> Triple(i, it, it) }.orEmpty(),
                )
                // The current draft class is passed to findSameOrFirst on the new list, and the
                // result replaces cls.
                val cls = adminClassFilter.findSameOrFirst(filterState.value.cls)
                filterState.value = filterState.value.copy(
                    techClassFilter = adminClassFilter,
                    cls = cls
                )
            }else{
                val adminClassFilter = FilterEntityV2.genFilterWithAll(
                    parentID = 5,
                    parentName = "班级",
                    allName = "全部班级",
                    children = if (school?.keyInt() == null && ExamModeDef.isUnion(internalState.value.mode)) listOf()
                           else detailInfo.data?.classNums?.filterNotNull()
                                    ?.mapIndexed { i, it -> Triple(i, it, it) }
                                    .orEmpty(),
                )
                val cls = adminClassFilter.findSameOrFirst(filterState.value.cls)
                filterState.value = filterState.value.copy(
                    adminClassFilter = adminClassFilter,
                    cls = cls
                )
            }

        }else{
            // In mode 1 the tech classes are fetched for the subject key, with 0 when no subject
            // is chosen.
            val newClassResp = ApiReportManager.examSubjectClass(examID,subject?.keyInt() ?: 0)
            val techClassNums = newClassResp.data.orEmpty()

            // The tech filter becomes null when the response is empty, which also removes the tech
            // option from the class-type filter.
            val techClassFilter = if(techClassNums.isNotEmpty()){
                FilterEntityV2.genFilterWithAll(
                    parentID = 24,
                    parentName = "班级",
                    allName = "全部班级",
                    children = techClassNums.mapIndexed { i, it -> Triple(i, it, it) }
                )
            }else null

            val classTypeFilter = getClassTypeFilter(subject?.keyInt() ?: 0, techClassFilter != null)
            // The previous class type is kept if it is still offered, otherwise the first type is
            // used. For example, if the previous type had id 2 but the new filter only offers id
            // 1, the predicate matches nothing and the fallback picks id 1. With no previous type,
            // the predicate matches the first item.
            val classType = classTypeFilter.children?.firstOrNull { it ->
                filterState.value.classType.let { cls ->
                    if(cls == null) true else it.id == cls.id
                }
            } ?: classTypeFilter.children?.firstOrNull()
            // For the tech type, the class is re-chosen in the new tech list. For any other type,
            // the existing admin list is used, since this branch does not rebuild it.
            val cls = if(classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH){
                techClassFilter?.findSameOrFirst(filterState.value.cls)
            }else filterState.value.adminClassFilter?.findSameOrFirst(filterState.value.cls)

            filterState.value = filterState.value.copy(
                classTypeFilter = classTypeFilter,
                classType = classType,
                techClassFilter = techClassFilter,
                cls = cls
            )

            // The class type is applied immediately in mode 1, even from the draft-only
            // SelectSchool and SelectSubject paths.
            internalState.value = internalState.value.copy(
                classType = classType,
            )
        }
    }

    /**
     * Offers only the id-1 option when there are no tech classes or subjectID is 0. Otherwise it
     * offers ids 1 and 2 in that order, so the first child is always id 1.
     */
    private fun getClassTypeFilter(subjectID:Int, hasTechClass:Boolean)  = FilterEntityV2.genFilter(
        FilterEntityV2.TYPE,
        "班级类型",
        children = if(!hasTechClass || subjectID == 0)
                listOf(
                    Triple(1, "行政班", 1),
                )
               else listOf(
                    Triple(1, "行政班", 1),
                    Triple(2, "教学班", 2),
              ),
    )
}

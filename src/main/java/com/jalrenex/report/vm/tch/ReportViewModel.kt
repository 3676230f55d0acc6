/*
 * Abstract base view model for teacher report screens that keeps one KernalState flow (exam mode,
 * current nav, school ID, landscape module, publish roles) and answers mode checks from it. On
 * construction it subscribes to TchReportEvent streams, and nav or school ID changes update that
 * state before calling the subclass's refreshAll. Suspend helpers call the report APIs and turn
 * their responses into FilterEntityV2 selectors for source, category, combination, subject, class
 * type and classes. Class and subject lists are narrowed to the user's teacher roles from
 * ProfileCache that also appear in the state's publishRoles. Built charts and tables are memoized
 * per key.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.bean.TeacherRole
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiNewUnionManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.driver.report.AbstractReportUiState
import com.jalrenex.report.entity.filter.FilterUserClass
import com.jalrenex.report.util.ReportConfig
import com.jalrenex.report.util.TchReportEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/// 报表用的ViewModel基类
abstract class ReportViewModel(app: Application) : ComposeViewModel(app) {
    /**
     * Shared screen state; every change replaces the value with a copy, so collectors see a new
     * object, and the mode checks and role filters below read whatever value is current.
     */
    val kernalState = MutableStateFlow(AbstractReportUiState.KernalState())

    /**
     * Chart and table results are kept in separate maps, and nothing in this class removes
     * entries, so a key keeps its first result for the life of the view model.
     */
    protected val chartCache = HashMap<String, AAOptions>()
    protected val tableCache = HashMap<String, TableEntityV2>()

    // 判断是否是普通模式
    fun isModeNormal(): Boolean {
        return kernalState.value.examMode == ExamModeDef.MODE_NORMAL
    }

    // 判断是否是新高考
    fun isModeNew(): Boolean {
        return ExamModeDef.isNew(kernalState.value.examMode)
    }

    // 判断是否跨校统招
    fun isModeUnion(): Boolean {
        return ExamModeDef.isUnion(kernalState.value.examMode)
    }

    // 判断是否分层走班
    fun isModeAssign(): Boolean {
        return ExamModeDef.isAssign(kernalState.value.examMode)
    }

    /**
     * Runs parseScope only when nothing is stored under key plus "_chart"; for key "rank" the
     * result is stored as "rank_chart", and a second call with "rank" returns that entry without
     * parsing again.
     */
    protected fun cachePlot(key: String, parseScope: () -> AAOptions): AAOptions? {
        return if (chartCache["${key}_chart"] == null) {
            val result = parseScope()
            chartCache["${key}_chart"] = result
            result
        } else {
            chartCache["${key}_chart"]
        }
    }

    /**
     * Same memoization for tables, using the "_table" suffix and its own map, so one key can hold
     * both a chart and a table.
     */
    protected fun cacheTable(key: String, parseScope: () -> TableEntityV2): TableEntityV2? {
        return if (tableCache["${key}_table"] == null) {
            val result = parseScope()
            tableCache["${key}_table"] = result
            result
        } else {
            tableCache["${key}_table"]
        }
    }

    // 横屏主页面显示哪个模块
    fun setLandscapeModule(module: String) {
        // Only emits the event; kernalState.landscapeModule changes when the landscapeModuleEvents
        // collector in init receives it.
        viewModelScope.launch {
            TchReportEvent.changeLandscapeModule(module)
        }
    }

    /**
     * Each stream is collected in its own coroutine tied to viewModelScope, so all three stop when
     * the view model is cleared.
     */
    init {
        viewModelScope.launch {
            TchReportEvent.navEvents.collect {
                // currentNav is written before refreshAll so that the refresh and the helpers it
                // calls read the new page from kernalState.
                kernalState.value = kernalState.value.copy(currentNav = it)  // 记录当前页面
                refreshAll(it)
            }
        }
        viewModelScope.launch {
            TchReportEvent.landscapeModuleEvents.collect {
                kernalState.value = kernalState.value.copy(landscapeModule = it)
            }
        }
        viewModelScope.launch {
            // A school change reloads the page already shown, using the nav stored by the
            // collector above.
            TchReportEvent.schoolIDEvents.collect {
                kernalState.value = kernalState.value.copy(schoolID = it)  // 记录当前schoolID
                refreshAll(kernalState.value.currentNav)
            }
        }
    }

    // 数据源
    protected fun getSourceFilter(parentID: Int = 23, parentName: String = "数据源"): FilterEntityV2 {
        // Each Triple is (id, name, key): id 2 is scaled score and id 1 is raw score; the parent
        // defaults to id 23.
        val items = listOf(Triple(2, "赋分", 2), Triple(1, "原始分", 1))
        return FilterEntityV2.genFilter(parentID, parentName, children = items)
    }

    // 获取新高考大类Filter
    protected suspend fun getCategoryFilter(statID: Int, schoolID: Int, classNum: String?, parentID: Int = 22, parentName: String = "大类"): FilterEntityV2? {
        // Only the union call takes schoolID; in other modes schoolID is not used.
        val bean = if (isModeUnion())  // 用以跨校统招的
            ApiNewSchoolManager.newNCEECategoryUnion(statID, schoolID, classNum)
        else
            ApiNewSchoolManager.newNCEECategory(statID, classNum)
        // A missing id or elective subject id becomes -1 and a missing name becomes an empty
        // string.
        val beanList = arrayListOf<Triple<Int, String, Int>>()
        bean.data?.let {
            // Null or empty data gives null rather than an empty filter, so callers can tell there
            // are no categories.
            if (it.isNotEmpty()) {
                it.filterNotNull().forEach { itemBean ->
                    beanList.add(Triple(itemBean.id ?: (-1), itemBean.name.orEmpty(), itemBean.eleccateSubjectId ?: (-1)))
                }
                return FilterEntityV2.genFilter(parentID, parentName, children = beanList)
            }
        }
        return null
    }

    // 获取统招组合
    protected suspend fun getUnionCombination(statID: Int, schoolID: Int, categoryID: Int, classNum: String, subjectID: Int?, hasCate: Int? = 0): FilterEntityV2 {
        val bean = ApiNewUnionManager.combinationUnion(statID = statID, schoolID = schoolID, categoryID = categoryID, subjectID = subjectID, classNum = classNum, hasCate = hasCate)
        // The key is the id, or an empty string when the id is missing.
        val beanList = arrayListOf<Triple<Int, String, Any>>()
        bean.data?.let {
            it.filterNotNull().forEach { itemBean ->
                beanList.add(Triple(itemBean.id ?: (-1), itemBean.name.orEmpty(), itemBean.id ?: ""))
            }
        }
        // Always returns a filter with an "all combinations" entry keyed 0, even when the response
        // has no data and the children list is empty.
        return FilterEntityV2.genFilterWithAll(FilterEntityV2.COMBINATION, "选考组合", allName = "全部组合", allKey = 0, children = beanList)
    }

    // 获取学科Filter
    protected suspend fun getSubjectFilter(statID: Int, schoolID: Int?, classNum: String? = null, hasTotal: Int = 1, requestPage: Int? = null, studentID: Int? = null): FilterEntityV2 {
        // As with categories, schoolID is passed only in union mode.
        val bean = when {
            isModeUnion() -> ApiUnionManager.unionSubjectList(statID, schoolID, classNum, studentID, hasTotal, requestPage)  // 跨校统招
            else -> ApiTchReportManager.subjectList(statID, classNum, hasTotal, requestPage, studentID)
        }
        val beanList = arrayListOf<Triple<Int, String, Int?>>()
        // A failed request gives an empty subject filter instead of null; on success a missing
        // name shows as "-".
        if (bean.isSuccess) {  // 如果请求到了学科
            bean.data?.let {
                it.filterNotNull().forEach { itemBean ->
                    beanList.add(Triple(itemBean.id ?: (-1), itemBean.name ?: "-", itemBean.id))
                }
            }
            return FilterEntityV2.genFilter(FilterEntityV2.SUBJECT, "选择学科", children = beanList)
        }
        return FilterEntityV2.empty(FilterEntityV2.SUBJECT, "选择学科")
    }

    // 获取班级类型Filter
    protected fun getClassTypeFilter(parentID: Int = 12, parentName: String = "班级类型", subject: FilterItemEntityV2?, hasTechClass: Boolean): FilterEntityV2? {
        // Class type is offered only in normal mode; every other mode returns null, which callers
        // use to hide the selector.
        if (isModeNormal()) {
            val subjectId = subject?.keyInt()  // 根据选择的学科来判定, 总分以外可以有行政班和教学班
            val classList = ArrayList<Triple<Int, String, Int>>()
            classList.add(Triple(1, "行政班", 1))  // 行政班必有
            // Subject key 0 is the total score, so it gets only the administrative class; for
            // example subject key 5 with teaching classes present gets both options, and without a
            // subject the teaching option depends only on hasTechClass.
            if (subjectId == null || subjectId != 0) {  // 排除总分
                if (hasTechClass) classList.add(Triple(2, "教学班", 2))  // 教学班要去判定是否有
            }
            return FilterEntityV2.genFilter(parentID, parentName, children = classList)
        } else {
            return null
        }
    }

    // 根据年级获取班级
    suspend fun getClassFilterBalance(statID: Int, schoolID: Int?, subjectID: Int?, categoryID: Int?, hasTotal: Int = 0): FilterEntityV2 {
        // Always requests with the School nav, and classes are not filtered by role here; the
        // teaching-class list is used only in new-exam union mode for a subject EnumUtil does not
        // treat as main.
        return ApiReportManager.userClassList(TchReportNav.School, null, statID, schoolID, categoryID, subjectID).let {
            var classList = if (isModeNew() && isModeUnion() && !EnumUtil.isMainSubject(subjectID))  // 获取教学班
                it.data?.classNumTeachList.orEmpty().filterNotNull()
            else
                it.data?.classNumList.orEmpty().filterNotNull()
            // The "all" entry's key is every class joined by commas, e.g. ["1", "2"] gives "1,2";
            // child ids start at 0 because index is pre-incremented from -1.
            val classStr = classList.joinToString(",")
            var index = -1
            FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS, "选择班级", allName = "全部", allKey = classStr, children = classList.map { cls -> Triple(++index, cls, cls) })
        }
    }

    // 获取班级
    suspend fun getUserClassFilter(nav: TchReportNavKey, role: String, statID: Int, schoolID: Int?, categoryID: Int?, subject: FilterItemEntityV2?): FilterUserClass {
        // One request returns both administrative and teaching class lists, and each is filtered
        // by classByNavRoles for this nav and subject.
        return ApiReportManager.userClassList(nav, null, statID, schoolID, categoryID, subject?.keyInt()).let {
            if (ClientUtil.isDebug()) {
                Log.i("TechClass", "获取班级 -> $nav ${role} ${it.data?.classNumList?.size} ${it.data?.classNumTeachList?.size}")
            }
            val subjectId = subject?.keyInt()
            val allClasses = classByNavRoles(nav = nav, subjectID = subjectId, sourceList = it.data?.classNumList.orEmpty().filterNotNull())
            val allTechClasses = classByNavRoles(nav = nav, subjectID = subjectId, sourceList = it.data?.classNumTeachList.orEmpty().filterNotNull())
            if (ClientUtil.isDebug()) {
                Log.i("CommentWTF", "${allClasses.size}_${allTechClasses.size}")
            }
            // group用于判断是否显示班级类型
            val group = getClassTypeFilter(subject = subject, hasTechClass = allTechClasses.isNotEmpty())
            // Administrative filter by nav: School always gets one with an "all classes" entry
            // even when empty, Student gets one with "all" only if classes remain, Course gets
            // none, and other pages get a plain filter without an all entry when classes remain.
            FilterUserClass(group, when (nav) {
                is TchReportNav.School -> {
                    val className = allClasses.joinToString(",")
                    FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS, "行政班", allName = "全部班级", allKey = className, children = allClasses.mapIndexed { index, c -> Triple(index, c, c) })
                }
                is TchReportNav.Student -> {
                    if (allClasses.isNotEmpty()) {
                        val className = allClasses.joinToString(",")
                        FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS, "行政班", allName = "全部", allKey = className, children = allClasses.mapIndexed { index, c -> Triple(index, c, c) })
                    } else {
                        null
                    }
                }
                is TchReportNav.Course -> {  // 选课报告不显示行政班筛选
                    null
                }
                else -> {
                    if (allClasses.isNotEmpty()) {
                        FilterEntityV2.genFilter(FilterEntityV2.CLASS, "行政班", children = allClasses.mapIndexed { index, c -> Triple(index, c, c) })
                    } else {
                        null
                    }
                }
            }, when (nav) {
                is TchReportNav.HeadClass -> {
                    // 点班级不显示教学班
                    null
                }
                is TchReportNav.Student -> {
                    if (allTechClasses.isNotEmpty()) {
                        val className = allTechClasses.joinToString(",")
                        FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS_TECH, "教学班", allName = "全部", allKey = className, children = allTechClasses.mapIndexed { index, c -> Triple(index, c, c) })
                    } else {
                        null
                    }
                }
                is TchReportNav.School -> {
                    // Teaching filter mirrors the rules above, except HeadClass never gets one and
                    // School always builds it, leaving only the all entry when there are no
                    // classes.
                    val className = allTechClasses.joinToString(",")
                    FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS_TECH, "教学班", allName = "全部班级", allKey = className, children = allTechClasses.mapIndexed { index, c -> Triple(index, c, c) })
                }
                else -> {
                    if (allTechClasses.isNotEmpty()) {
                        FilterEntityV2.genFilter(FilterEntityV2.CLASS_TECH, "教学班", children = allTechClasses.mapIndexed { index, c -> Triple(index, c, c) })
                    } else {
                        null
                    }
                }
            })
        }
    }

    protected fun teacherRolesByNav(nav: TchReportNavKey): List<TeacherRole> {
        // With no cached profile or role list this is empty, and then the subject and class
        // filters below return empty lists.
        val roles = ProfileCache.userProfile?.teacherRoleList?.filterNotNull().orEmpty()
        // Each nav has its own configured role set; any other nav returns an empty list
        // immediately.
        val navRoles = when (nav) {
            TchReportNav.Union -> ReportConfig.unionRoles
            TchReportNav.School -> ReportConfig.schoolRoles
            TchReportNav.Research -> ReportConfig.researchRoles
            TchReportNav.HeadClass -> ReportConfig.classRoles
            TchReportNav.Course -> ReportConfig.courseRoles
            TchReportNav.Comment -> ReportConfig.commentRoles
            TchReportNav.Student -> ReportConfig.studentRoles
            else -> return emptyList()
        }
        // Keeps the user's roles whose type is one of the ids in the nav's configured set.
        return roles.filter { role ->
            role.type in navRoles.map { it.id }
        }
    }

    protected fun subjectByNavRoles(nav: TchReportNavKey, sourceList: List<IntStringEntity>): List<IntStringEntity> {
        val result = arrayListOf<IntStringEntity>()
        // A role counts only if it is also among the state's publishRoles; a null publishRoles
        // lets no role through.
        teacherRolesByNav(nav).filter { navRole ->
            navRole.type in kernalState.value.publishRoles.orEmpty().map { it.id }
        }.map { navRole ->
            when (TchRole.entries.find { it.id == navRole.type }) {
                // Subject teachers and prepare leaders add only entries whose intValue equals
                // their subjectId; UN_USER adds all entries only in union mode; management roles
                // add all of them.
                TchRole.PREPARE_LEADER, TchRole.TEACHER -> {
                    result.addAll(sourceList.filter { it.intValue == navRole.subjectId })}
                TchRole.UN_USER -> if (isModeUnion()) result.addAll(sourceList)
                TchRole.MNG_TEACHER, TchRole.SCHOOL_LEADER, TchRole.GRADE_LEADER, TchRole.HEAD_TEACHER ->
                    result.addAll(sourceList)
                else -> {}
            }
        }
        // Several matching roles can add the same entry, so duplicates are dropped and the result
        // is ordered by intValue.
        return result.distinct().sortedBy { it.intValue }
    }

    protected fun classByNavRoles(nav: TchReportNavKey, subjectID: Int?, sourceList: List<String>): List<String> {
        // Union and School reports return the source list unchanged, without reading any roles.
        if (nav is TchReportNav.Union || nav is TchReportNav.School) {  // 跨校统招和学校报告不按角色过滤班级
            if (ClientUtil.isDebug()) {
                Log.i("BalanceWTF", "${nav}返回班级:${sourceList.joinToString()}")
            }
            return sourceList
        }
        val result = arrayListOf<String>()
        teacherRolesByNav(nav).filter { navRole ->
            navRole.type in kernalState.value.publishRoles.orEmpty().map { it.id }
        }.map { navRole ->
            when (TchRole.entries.find { it.id == navRole.type }) {
                TchRole.PREPARE_LEADER, TchRole.TEACHER -> {
                    // A subject teacher gets every class only when the requested subject equals
                    // the role's subject; a null subjectID matches only a role whose subjectId is
                    // also null.
                    if (subjectID == navRole.subjectId) {  // 对应学科才有权限
                        result.addAll(sourceList)
                    }
                }
                TchRole.UN_USER -> {
                    result.addAll(sourceList)
                }
                TchRole.MNG_TEACHER -> {
                    result.addAll(sourceList)
                }
                TchRole.SCHOOL_LEADER -> {
                    result.addAll(sourceList)
                }
                TchRole.GRADE_LEADER -> {
                    result.addAll(sourceList)
                }
                TchRole.HEAD_TEACHER -> {
                    // 班主任有自己对应的班级权限
                    val teachClass = navRole.classNums?.split(",")
                    result.addAll(sourceList.filter { teachClass?.contains(it) == true })
                }
                else -> {}
            }
        }
        // Duplicates are removed keeping first-seen order; unlike subjects, classes are not
        // sorted.
        return result.distinct()
    }

    /**
     * Called from the init collectors whenever the nav changes and again, with the stored nav,
     * when the school ID changes.
     */
    protected abstract suspend fun refreshAll(nav: TchReportNavKey)
}

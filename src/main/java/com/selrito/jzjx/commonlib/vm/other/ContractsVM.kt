/*
 * Holds the state of a screen that lists ContractItemV2 entries and lets the user narrow them by
 * grade, class and register status. The UI sends every action through dispatch, which either edits
 * one of the three StateFlows directly or starts a coroutine. requestInit builds the filter
 * columns one after another, then loads the list. Choosing filter items only changes filterState,
 * and ConfirmFilter copies those choices into internalState before reloading, so internalState
 * holds the parameters that are actually sent with the request.
 */
package com.selrito.jzjx.commonlib.vm.other

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.bean.cms.ContractItemV2
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.ContractsIntent
import com.selrito.jzjx.commonlib.drive.ContractsUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ContractsVM(application: Application) : ComposeViewModel(application) {
    val internalState: MutableStateFlow<ContractsUiState.InternalState> = MutableStateFlow(
        ContractsUiState.InternalState()
    )
    val filterState: MutableStateFlow<ContractsUiState.FilterState> = MutableStateFlow(
        ContractsUiState.FilterState()
    )
    val dialState: MutableStateFlow<ContractsUiState.DialState> = MutableStateFlow(
        ContractsUiState.DialState()
    )
    /**
     * Snapshot list read by Compose; requestContracts clears it and refills it inside a
     * viewModelScope coroutine.
     */
    val contractList = mutableStateListOf<ContractItemV2>() // 列表数据内容

    override fun onCleared() {
        // Cached ApiCmsManager data is dropped when this ViewModel goes away, so the next screen
        // instance fetches fresh filter and list data.
        ApiCmsManager.clearCache()
        super.onCleared()
    }

    fun dispatch(intent: ContractsIntent) {
        when (intent) {
            is ContractsIntent.RefreshContracts -> requestContracts()
            is ContractsIntent.SelectFilter -> selectFilter(intent.item)
            is ContractsIntent.SearchContracts -> searchContracts(intent.keywords)
            is ContractsIntent.ShowFilter -> {
                filterState.value = filterState.value.copy(isShow = (intent.isShow))
            }

            is ContractsIntent.ConfirmFilter -> {
                filterState.value = filterState.value.copy(isShow = (false))
                // Filter keys are turned into strings; grade and register are then parsed to Int,
                // so a key that is not numeric becomes null and is treated as no selection.
                internalState.value = internalState.value.copy(
                    gradeID = filterState.value.grade?.key?.toString()?.toIntOrNull(),
                    classNum = filterState.value.cls?.key?.toString(),
                    registerID = filterState.value.register?.key?.toString()?.toIntOrNull()
                )
                requestContracts()
            }

            is ContractsIntent.ShowDial -> {
                // The arguments are positional, so they bind to DialState's first three
                // constructor properties in the order they are declared.
                dialState.value = dialState.value.copy(
                    intent.isShow,
                    intent.name,
                    intent.phone
                )
            }
        }
    }

    fun requestInit() {
        viewModelScope.launch {
            filterState.value = filterState.value.copy(isLoading = true)
            // Grade has to be stored before refreshClassFilter runs, because that call reads
            // filterState.value.grade to choose the grade id it queries.
            refreshGradeFilter().also { grades ->
                filterState.value = filterState.value.copy(gradeFilter = grades, grade = grades.children.firstOrNull())
            }
            refreshClassFilter().also { classes ->
                filterState.value = filterState.value.copy(classFilter = classes, cls = classes.children.firstOrNull())
            }
            // The register column is only built for teachers; for other clients registerFilter and
            // register keep their defaults.
            if (ClientUtil.isTeacher()) {
                refreshRegisterFilter().also { registerList ->
                    filterState.value = filterState.value.copy(registerFilter = registerList, register = registerList.children.firstOrNull())
                }
            }
            filterState.value = filterState.value.copy(isLoading = false)
            requestContracts()
        }
    }

    /**
     * 选择筛选项目
     */
    private fun selectFilter(item: FilterItemEntityV2?) {
        viewModelScope.launch {
            filterState.value = filterState.value.copy(isLoading = true)
            // These parent IDs match the ones given to genFilterWithAll in the refresh functions
            // below (6 grade, 5 class, 4 register); a null item or any other ID only toggles
            // isLoading.
            when (item?.parentID) {
                6 -> { // 年级
                    filterState.value = filterState.value.copy(grade = item)
                    // Changing the grade refetches the classes, and the current class is passed to
                    // findSameOrFirst to choose the selection in the new list.
                    refreshClassFilter().also { classes ->
                        filterState.value = filterState.value.copy(classFilter = classes, cls = classes.findSameOrFirst(filterState.value.cls))
                    }
                }

                5 -> { // 班级
                    filterState.value = filterState.value.copy(cls = item)
                }

                4 -> { // 注册状况
                    filterState.value = filterState.value.copy(register = item)
                }
            }
            filterState.value = filterState.value.copy(isLoading = false)
        }
    }

    private fun requestContracts() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(isLoading = true)
            // The list is emptied before the request, so it stays empty if the response is not
            // successful.
            contractList.clear()
            var type: Int
            with(internalState.value) {
                // For example, gradeID 3 with classNum null gives 2, classNum "A" gives 0 whatever
                // the grade is, and both absent gives 1; a blank classNum counts as absent.
                type = when {
                    gradeID == null && classNum.isNullOrBlank() -> 1
                    classNum.isNullOrBlank().not() -> 0
                    else -> 2
                }
            }
            val response = when (ClientUtil.isTeacher()) {
                false -> ApiCmsManager.tchContracts()
                true -> ApiCmsManager.stuContractsV2(
                    internalState.value.gradeID,
                    internalState.value.classNum,
                    type,
                    false
                )
            }

            if (response.isSuccess) {
                // Null entries are dropped, and a null data payload adds nothing.
                contractList.addAll(response.data?.filterNotNull() ?: emptyList())
            }
            internalState.value = internalState.value.copy(isLoading = false)
        }
    }

    /**
     * 刷新年级栏
     */
    private suspend fun refreshGradeFilter(): FilterEntityV2 {
        // A grade without an id gets -1 as its first Triple value, while the raw, possibly null,
        // id is kept as the third value.
        return ApiCmsManager.getGradeList().data?.filterNotNull()?.map {
            Triple(it.id ?: -1, EnumUtil.getGradeName(it.level, it.year), it.id)
        }?.let { list ->
            FilterEntityV2.genFilterWithAll(parentID = 6, parentName = "年级", children = list)
        } ?: FilterEntityV2.genFilterWithAll(parentID = 6, parentName = "年级", children = emptyList())
    }

    /**
     * 刷新班级栏
     */
    private suspend fun refreshClassFilter(): FilterEntityV2 {
        // When no grade is selected, -1 is sent as gradeID. Classes are indexed by position, and
        // the class name fills both the second and third Triple values.
        return ApiCmsManager.getClassList(gradeID = filterState.value.grade?.id ?: -1, classType = 1, forks = 0).data?.filterNotNull()?.mapIndexed { index, classResultBean ->
            Triple(index, classResultBean.name, classResultBean.name)
        }?.let { list ->
            FilterEntityV2.genFilterWithAll(parentID = 5, parentName = "班级", children = list)
        } ?: FilterEntityV2.genFilterWithAll(parentID = 5, parentName = "班级", children = emptyList())
    }

    /**
     * 刷新注册栏
     */
    private fun refreshRegisterFilter(): FilterEntityV2 {
        // The register options are fixed locally, with no network call, which is why this function
        // is not suspend.
        return FilterEntityV2.genFilterWithAll(
            parentID = 4,
            parentName = "是否注册",
            children = listOf(
                Triple(1, "已注册", 1),
                Triple(0, "未注册", 0),
            )
        )
    }

    private fun searchContracts(keywords: String?) {
        // This only stores the keywords; no request is started, so a later requestContracts picks
        // them up through internalState.
        internalState.value = internalState.value.copy(keywords = keywords)
    }
}

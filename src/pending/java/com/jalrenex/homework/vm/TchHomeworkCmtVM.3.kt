package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.TchHomeworkCmtState
import com.jalrenex.homework.nav.TchHomeworkCmtRoute
import com.jalrenex.homework.network.ApiHomeworkManager
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.datastore.getHomeworkDataStore
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class TchHomeworkCmtVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(TchHomeworkCmtState.InternalState())
    private val navigationState = MutableStateFlow(TchHomeworkCmtState.NavigationState())
    private val filterState = MutableStateFlow(TchHomeworkCmtState.FilterState())
    private val tabIndicator = mutableStateListOf("题目统计", "学生统计")

    private suspend fun init() {
        internalState.value = internalState.value.copy(loadingState = LoadingState.LOADING)
        val bean = ApiHomeworkManager.homeworkInfo(internalState.value.homeworkID)

        val scanTime =
            FormatUtil.timeStampToStamp(bean.data?.scanTime, pattern = "yyyy-MM-dd HH:mm")
        val beginTime =
            FormatUtil.timeStampToStamp(bean.data?.beginTime, pattern = "yyyy/MM/dd HH:mm")
        val endTime =
            FormatUtil.timeStampToStamp(bean.data?.endTime, pattern = "yyyy/MM/dd HH:mm")
        // Only the value 2 counts as auto-scored; any other value or a null leaves it false.
        val isAutoScore = bean.data?.isAutoScore == 2
        // Review state only applies to auto-scored homework
        val verifyState = when (bean.data?.isAutoScore) {
            // verifyStatus 0, 1 and 2 become 1, 2 and 3, so 0 is left to mean no review state; a
            // null status falls to -99 and so to 0.
            2 -> when (bean.data?.verifyStatus ?: -99) {
                0 -> 1
                1 -> 2
                2 -> 3
                else -> 0
            }

            else -> 0
        }

        // Success keeps the state at LOADING because the class list is still to be fetched; IDLE
        // is set only after the filter is built.
        internalState.value = internalState.value.copy(
            loadingState = if (bean.isSuccess()) LoadingState.LOADING else LoadingState.ERROR,
            scoreMode = bean.data?.scoreMode ?: 0,
            subjectId = bean.data?.subjectId ?: -1,
            gradeName = EnumUtil.getGradeName(bean.data?.levelId, bean.data?.year),
            name = bean.data?.name ?: "",
            scanTime = scanTime,
            beginTime = beginTime,
            endTime = endTime,
            isOnlyComposition = bean.data?.isOnlyComposition == 1,
            isAutoScore = isAutoScore,
            verifyState = verifyState,
        )

        // The third tab is added only when the homework is not composition-only.
        if (!internalState.value.isOnlyComposition) tabIndicator += "错因报告"


        var cacheClass: String? = null
        // A class passed in through defClassNum wins; otherwise the one stored under this homework
        // ID is used.
        if (internalState.value.defClassNum.isNullOrEmpty()) {
            // firstOrNull reads just the first emission of the store, and the map only records the
            // stored value into cacheClass.
            getApplication<Application>()
                .getHomeworkDataStore().data
                .map { prefs ->
                    cacheClass = prefs[stringPreferencesKey(internalState.value.homeworkID.toString())]
                }.firstOrNull()
        } else cacheClass = internalState.value.defClassNum
        val classList = ApiHomeworkManager.homeworkClassList(internalState.value.homeworkID)
        // Each entry is (index, label, key); a null classNum gets an empty label but keeps null as
        // its key.
        val filter = FilterEntityV2
            .genFilter(
                5,
                data = classList.data?.filterNotNull()?.mapIndexed { i, clsEntity ->
                    Triple(i, clsEntity.classNum ?: "", clsEntity.classNum)
                } ?: emptyList()
            )
        // Prefer the cached class, otherwise fall back to the first one
        val firstChild = filter.children.find { it.keyString() == cacheClass }
            ?: filter.children.firstOrNull()
        filterState.value = filterState.value.copy(filter = filter, selectedItem = firstChild)

        internalState.value = internalState.value.copy(
            loadingState = LoadingState.IDLE,
            selectedClass = firstChild,
        )

        // Data is only loaded when at least one class exists; the refresh runs in its own
        // coroutine.
        firstChild?.let { viewModelScope.launch { refreshAll() } }
    }

    /**
     * The unrecorded-student list is refreshed on every call, before the tab of the current route.
     */
    private suspend fun refreshAll() {
        refreshUnrecordedStudent()
        when (navigationState.value.route) {
            TchHomeworkCmtRoute.Question -> refreshQuestion()
            TchHomeworkCmtRoute.Student -> refreshStudent()
            TchHomeworkCmtRoute.Mistake -> refreshMistake()
        }
    }
}

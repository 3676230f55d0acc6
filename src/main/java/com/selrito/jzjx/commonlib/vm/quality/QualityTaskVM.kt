/*
 * Loads the quality-task list for a Compose screen. A Request intent starts a coroutine that calls
 * ApiQaManager.qualityTaskList, maps each non-null item into a display entity, and fills taskList.
 * internalState carries the loading state the UI observes: it moves to LOADING, then to ERROR,
 * EMPTY or IDLE.
 */
package com.selrito.jzjx.commonlib.vm.quality

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskEntity
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskUiIntent
import com.selrito.jzjx.commonlib.drive.quality.QualityTaskUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class QualityTaskVM(app: Application) : ComposeViewModel(app) {
    val internalState = MutableStateFlow(QualityTaskUiState.InternalState())
    /**
     * Snapshot list that Compose reads directly; request() alone clears and refills it.
     */
    val taskList = mutableStateListOf<QualityTaskEntity>()

    fun dispatch(intent: QualityTaskUiIntent) {
        when (intent) {
            is QualityTaskUiIntent.Request -> {
                // A Request that arrives while a load is marked LOADING is ignored instead of
                // starting a second fetch.
                if (internalState.value.loadingState == LoadingState.LOADING) {
                    return
                }
                viewModelScope.launch {
                    request()
                }
            }
        }
    }

    private suspend fun request() {
        internalState.value = internalState.value.copy(loadingState = LoadingState.LOADING)
        // Cleared before the call, so the list stays empty during loading and after a failure.
        taskList.clear()
        val bean = ApiQaManager.qualityTaskList()
        if (!bean.isSuccess) {
            internalState.value = internalState.value.copy(
                loadingState = LoadingState.ERROR.apply {
                    // The server's message is set on ERROR so the UI can show why loading failed.
                    this.message = bean.msg
                }
            )
            return
        }

        if (bean.isSuccess) {
            // A null data list or null entries produce no entities. Missing fields fall back to
            // -1, "-" or 0. For example, progress 75 gives progressRate 0.75, and a null progress
            // gives 0.
            bean.data?.filterNotNull()
                ?.map { item ->
                    QualityTaskEntity(
                        id = item.id ?: -1,
                        name = item.name ?: "-",
                        year = item.year ?: 0,
                        grade = EnumUtil.getGradeName(item.level, item.year),
                        stuCount = "参与学生：${item.total ?: "-"}人",
                        date = "考评日期：${item.evaluationDate ?: "-"}",
                        progress = "${item.studentsMark ?: "-"}/${item.students ?: "-"}",
                        // progress arrives as a percentage; convert to a 0..1 fraction
                        progressRate = (item.progress?.toFloat() ?: 0f) / 100,
                        status = item.status ?: 0
                    )
                }
                ?.let { taskList.addAll(it) }
        }

        // EMPTY also covers a successful response whose data was null or had only null items.
        internalState.value = internalState.value.copy(
            loadingState = if (taskList.isEmpty()) {
                LoadingState.EMPTY
            } else {
                LoadingState.IDLE
            }
        )
    }
}

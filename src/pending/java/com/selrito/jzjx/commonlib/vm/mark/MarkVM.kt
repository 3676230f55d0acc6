package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.timer.Timer
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.work.RemoveMarkWorker
import kotlinx.coroutines.launch

class MarkVM(
    val app: Application
) : AbstractMarkVM(app) {

    private var commitParams: List<MarkCommitParam>? = null
    private var commitTime: Long = 0
    private val clearMarkingScoreEvent = MutableLiveData<Boolean>()
    private val autoTimer = Timer(10L)

    override fun onCleared() {
        try {
            // Schedule RemoveMarkWorker with the current marking state before the view model goes away.
            WorkManager.getInstance(app).enqueue(
                OneTimeWorkRequest.Builder(RemoveMarkWorker::class.java)
                    .setInputData(
                        Data.Builder()
                            .putInt("examPaperID", markInfo?.examPaperId ?: -1)
                            .putString("questionNum", markInfo?.questionNum ?: "")
                            .putInt("studentID", paperState.value?.stuID ?: -1)
                            .putInt("teacherID", ProfileCache.userProfile?.teacherId ?: 0)
                            .putInt("role", paperState.value?.markRole ?: -1)
                            .putInt(
                                "sheetDetailID",
                                markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                    ?: -1
                            )
                            .build()
                    )
                    .build()
            )
        } catch (e: Exception) {
            // Scheduling is best-effort: a failure to enqueue is only logged, so super.onCleared()
            // still runs.
            e.printStackTrace()
        }
        super.onCleared()
    }

    fun driveUI(ui: Int) {
        val loading = loadingState.value
        // While a score is being marked or committed, UI drive requests are dropped entirely
        // rather than queued.
        if (loading.isMarkingScore || loading.isCommittingScore) {
            return
        }
        // postValue is used so driveUI may be called off the main thread; rapid calls before
        // dispatch keep only the last value.
        uiDrive.postValue(ui)

        // Only ui value 0 confirms the current page, and only when it is a MarkEntity; getOrNull
        // keeps an out-of-range page index from throwing.
        if (ui == 0) {
            val page =
                cacheMarkPagerEntityList.getOrNull(workbenchState.value.page)
            if (page is MarkPagerEntity.MarkEntity) {
                confirmPaper(page, 9)
            }
        }
    }

    fun drivePageStuID(stuID: Int) {
        // Picks the first entry for stuID, whether MarkEntity or MarkStuEntity; other entry kinds
        // never match.
        val index =
            cacheMarkPagerEntityList
                .indexOfFirst { e ->
                    when (e) {
                        is MarkPagerEntity.MarkEntity -> e.stuID == stuID
                        is MarkPagerEntity.MarkStuEntity -> e.stuID == stuID
                        else -> false
                    }
                }
        // An unknown stuID gives -1, so no page turn happens.
        if (index >= 0) {
            viewModelScope.launch {
                paperTurn(index)
            }
        }
    }
}

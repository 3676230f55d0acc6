package com.jalrenex.marking.vm

import android.app.Application
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.MarkingPaperBean
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.Tool
import com.jalrenex.marking.entity.MarkingParams
import com.jalrenex.marking.entity.PaperHandleIntent
import com.jalrenex.marking.entity.SettingEntity
import com.jalrenex.marking.entity.marking.MarkingEntity
import com.jalrenex.marking.entity.marking.PanelEntity
import com.jalrenex.marking.network.ApiMarkingManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The StateFlows hold screen state, while the snapshot lists and map hold the collections Compose
 * observes directly.
 */
abstract class AbstractMarkingVM(app: Application) : ComposeViewModel(app) {
    val internalState = MutableStateFlow(value = MarkingUiState.InternalState())
    private val paramState = MutableStateFlow(value = MarkingParams())
    val toolboxState = MutableStateFlow(value = MarkingUiState.ToolboxState())
    val workbenchState = MutableStateFlow(value = MarkingUiState.WorkbenchState())

    val workbenchList = SnapshotStateList<MarkingEntity>()
    val questionMap = SnapshotStateMap<String, MarkingEntity.Question>()
    val toolList = SnapshotStateList<Tool>()

    val orientationList = SnapshotStateList<SettingEntity>()
    val markingTypeList = SnapshotStateList<SettingEntity>()
    val panelSizeList = SnapshotStateList<SettingEntity>()
    val panelPositionList = SnapshotStateList<SettingEntity>()
    val panelStyleList = SnapshotStateList<SettingEntity>()

    val oneKeyPanelList = SnapshotStateList<PanelEntity>()
    val annotationPanelList = SnapshotStateList<PanelEntity>()

    /**
     * Has no replay and no buffer, so emit suspends until every current collector has taken the
     * intent, and an intent emitted while nothing is collecting is dropped rather than queued.
     */
    val paperFlow = MutableSharedFlow<PaperHandleIntent>()

    /**
     * Each field is read from internalState at call time, so the request uses whatever exam,
     * question, role and sheet are current when it runs.
     */
    protected suspend fun getNewPaperBean(stuID: Int? = null): MarkingPaperBean? {
        return ApiMarkingManager.getNewPaper(
            examPaperID = internalState.value.examID,
            questionNum = internalState.value.questionNum,
            role = internalState.value.role,
            sheetDetailID = internalState.value.sheetDetailID,
            stuID = stuID
        )
    }

    protected suspend fun getRecallEntityIndex(uid: Int, index: Int): MarkingPaperBean? {
        return ApiMarkingManager.recallPaperIndex(
            examPaperID = internalState.value.examID,
            questionNum = internalState.value.questionNum,
            role = internalState.value.role,
            sheetDetailID = internalState.value.sheetDetailID,
            index = index
        )
    }

    /**
     * Besides the exam context, this sends the current workbench original ID and score plus the
     * score range and sort type from paramState, so those should be set before calling.
     */
    protected suspend fun getRecallNextEntity(uid: Int, index: Int): MarkingPaperBean? {
        return ApiMarkingManager.recallPaperNext(
            examPaperID = internalState.value.examID,
            questionNum = internalState.value.questionNum,
            role = internalState.value.role,
            sheetDetailID = internalState.value.sheetDetailID,
            index = index,
            originalID = workbenchState.value.originalID,
            originalScore = workbenchState.value.originalScore,
            minScore = paramState.value.minScore,
            maxScore = paramState.value.maxScore,
            sortType = paramState.value.sortType
        )
    }

    /**
     * Sends the workbench original ID and score along with the row number, so the workbench must
     * still hold the paper being returned when this is called.
     */
    protected suspend fun getBackMarkingEntity(uid: Int, rowNum: Int): MarkingPaperBean? {
        return ApiMarkingManager.backPaper(
            examPaperID = internalState.value.examID,
            questionNum = internalState.value.questionNum,
            role = internalState.value.role,
            sheetDetailID = internalState.value.sheetDetailID,
            originalID = workbenchState.value.originalID,
            originalScore = workbenchState.value.originalScore,
            rowNum = rowNum
        )
    }

    /**
     * Like the other paper helpers, this only emits an intent; the list changes wherever paperFlow
     * is collected, so the change is not yet visible when this returns.
     */
    suspend fun addPaper(index: Int, entity: MarkingEntity) {
        paperFlow.emit(PaperHandleIntent.Add(index = index, entity = entity))
    }

    suspend fun addPaper(index: Int, entities: List<MarkingEntity>) {
        paperFlow.emit(PaperHandleIntent.AddAll(index = index, entities = entities))
    }

    suspend fun removePaper(index: Int, entity: MarkingEntity) {
        paperFlow.emit(PaperHandleIntent.Remove(index = index, entity = entity))
    }

    suspend fun refreshPaper(index: Int, entity: MarkingEntity, payload: Any? = null) {
        paperFlow.emit(PaperHandleIntent.Refresh(index = index, entity = entity, payload = payload))
    }

    suspend fun turnPaper(index: Int) {
        paperFlow.emit(PaperHandleIntent.Turn(index = index))
    }
}

package com.jalrenex.marking.vm

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.jalrenex.marking.driver.kernal.MarkingIntent
import com.jalrenex.marking.driver.kernal.SettingIntent
import com.jalrenex.marking.driver.kernal.ToolboxIntent
import com.jalrenex.marking.driver.kernal.WorkbenchIntent
import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.emuns.marking.MarkingType
import com.jalrenex.marking.emuns.marking.Orientation
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.emuns.marking.PanelSize
import com.jalrenex.marking.emuns.marking.PanelStyle
import com.jalrenex.marking.emuns.marking.Tool
import com.jalrenex.marking.entity.SettingEntity
import com.jalrenex.marking.entity.marking.MarkingEntity
import com.jalrenex.marking.entity.marking.toPaperEntity
import com.jalrenex.marking.entity.marking.toQuestionEntities
import com.jalrenex.marking.network.ApiMarkingManager

import kotlinx.coroutines.launch

import kotlin.random.Random

import org.json.JSONException

class MarkingVM(app: Application) : AbstractMarkingVM(app) {

    val paperList = mutableListOf<MarkingEntity>()

    private fun initInternal() {

    }

    fun dispatchMarking(intent: MarkingIntent) {
        when (intent) {
            is MarkingIntent.Init -> {
                viewModelScope.launch {
                    // The Init fields are stored before any setup, because initMarking reads
                    // examID, questionNum and role from state.
                    internalState.value = internalState.value.copy(examID = intent.examID, questionNum = intent.questionNum, markingMode = intent.markingMode, role = intent.role)
                    // Settings lists are filled before the marking request so the UI has options
                    // even if that request fails.
                    initSettings()
                    initMarking()
                }
            }
        }
    }

    fun dispatchSetting(intent: SettingIntent) {
        when (intent) {
            is SettingIntent.ChangeOrientation -> {
                intent.orientation?.let {
                    // Landscape: every style is selected exactly when the panel sits on the right.
                    // Portrait: DOUBLE is never selected and the rest follow the right-side rule.
                    // The check reads the current panelPosition, so ChangePanelPosition must
                    // update the flags itself.
                    panelStyleList.indices.forEach { index -> panelStyleList[index] = panelStyleList[index].copy(isEnabled = if (intent.orientation == Orientation.LANDSCAPE) internalState.value.panelPosition == PanelPosition.RIGHT else internalState.value.panelPosition == PanelPosition.RIGHT && panelStyleList[index].id != PanelStyle.DOUBLE.id) }
                    internalState.value = internalState.value.copy(
                        orientation = it,
                        panelStyle = if (it.id == Orientation.LANDSCAPE.id) internalState.value.panelStyle else PanelStyle.SINGLE
                    )
                }
            }
            is SettingIntent.ChangeMarkingType -> {
                intent.markingType?.let {
                    internalState.value = internalState.value.copy(markingType = it)
                }
            }
            is SettingIntent.ChangePanelSize -> {
                intent.panelSize?.let {
                    internalState.value = internalState.value.copy(panelSize = it)
                }
            }
            is SettingIntent.ChangePanelPosition -> {
                intent.panelPosition?.let {
                    // Same selection rule as the orientation change, but keyed on the incoming
                    // position and the current orientation. The rule runs before panelPosition is
                    // stored, so it must use intent.panelPosition and not state.
                    panelStyleList.indices.forEach { index -> panelStyleList[index] = panelStyleList[index].copy(isEnabled = if (internalState.value.orientation == Orientation.LANDSCAPE) intent.panelPosition == PanelPosition.RIGHT else intent.panelPosition == PanelPosition.RIGHT && panelStyleList[index].id != PanelStyle.DOUBLE.id) }
                    internalState.value = internalState.value.copy(panelPosition = it)
                }
            }
            is SettingIntent.ChangePanelStyle -> {
                intent.panelStyle?.let {
                    internalState.value = internalState.value.copy(panelStyle = it)
                }
            }
            is SettingIntent.SwitchAutoCommit -> {
                // This toggles auto-commit; the intent carries no value.
                internalState.value = internalState.value.copy(isAutoCommit = !internalState.value.isAutoCommit)
            }
        }
    }

    fun dispatchToolbox(intent: ToolboxIntent) {
        when (intent) {
            is ToolboxIntent.SelectedTool -> {
                // Choosing the tool that is already active deselects it, leaving no tool active.
                if (intent.tool == toolboxState.value.tool) {
                    toolboxState.value = toolboxState.value.copy(tool = null)
                } else {
                    toolboxState.value = toolboxState.value.copy(tool = intent.tool)
                }
            }
            is ToolboxIntent.SwitchToolbox -> {
                toolboxState.value = toolboxState.value.copy(isOpen = !toolboxState.value.isOpen)
            }
        }
    }

    fun dispatchWorkbench(intent: WorkbenchIntent) {
        when (intent) {
            is WorkbenchIntent.PagerManual -> {
                workbenchState.value = workbenchState.value.copy(pageIndex = intent.pagerIndex)
            }
        }
    }

    private suspend fun initMarking() {
        val markingInfo = ApiMarkingManager.getMarkingInfo(
            examPaperID = internalState.value.examID,
            questionNum = internalState.value.questionNum,
            role = internalState.value.role,
            sheetDetailID = internalState.value.sheetDetailID
        )
        // On failure or null data the state keeps what Init set, and the count request is never
        // made.
        if (!markingInfo.isSuccess) return
        val data = markingInfo.data ?: return
        internalState.value = internalState.value.copy(
            questionDuplex = if (data.isOptions == 1) false else data.questionNumList?.size?.let { it > 1 } == true,
            markingInfo = data,
            markOtherQuestion = data.markType == 3,
            exclusive = data.pointList?.firstOrNull()?.type == null || data.pointList?.firstOrNull()?.type == 2
        )

        val markingCount = ApiMarkingManager.getMarkingCount(
            examPaperID = internalState.value.examID,
            questionNum = internalState.value.questionNum,
            role = internalState.value.role,
            sheetDetailID = internalState.value.sheetDetailID
        )
        if (!markingCount.isSuccess) return
    }

    @Throws(JSONException::class)
    private suspend fun initPaper() {
        // Only DEF loads a paper here. BACK, CLASS and RECALL leave the workbench untouched.
        val bean = when (internalState.value.markingMode) {
            MarkingMode.DEF -> getNewPaperBean() ?: return
            MarkingMode.BACK -> return
            MarkingMode.CLASS -> return
            MarkingMode.RECALL -> return
        }

        // The paper ID is a random Int, and it keys questionMap entries as
        // "<paperID>_<questionNum>". A clash with an earlier ID would overwrite that paper's
        // questions.
        val paperID = Random.nextInt()
        val paper = bean.toPaperEntity(paperID)
        val questions = bean.toQuestionEntities()

        // The same paper entity is added at both ends of workbenchList, with readCount
        // placeholders between them. Example: readCount 2 gives [paper, holder, holder, paper]. A
        // missing or empty data list gives readCount 0 and just [paper, paper].
        workbenchList.add(paper)
        questions.forEach {
            questionMap["${paperID}_${it.questionNum}"] = it
        }
        val readingCount = bean.data?.firstOrNull()?.readCount ?: 0
        for (i in 0 until readingCount) workbenchList.add(MarkingEntity.PaperHolder(uid = Random.nextInt()))
        workbenchList.add(paper)

        // The pager opens on the last entry, which is the second copy of the paper.
        workbenchState.value = workbenchState.value.copy(pageIndex = workbenchList.lastIndex)
    }

    private suspend fun refreshPaper(index: Int) {

    }

    private fun initSettings() {
        // Each call appends. A second Init adds the entries again, since these lists are never
        // cleared.
        orientationList.addAll(Orientation.entries.map { SettingEntity(id = it.id, name = it.label) })
        markingTypeList.addAll(MarkingType.entries.map { SettingEntity(id = it.id, name = it.label) })
        panelSizeList.addAll(PanelSize.entries.map { SettingEntity(id = it.id, name = it.label) })
        panelPositionList.addAll(PanelPosition.entries.map { SettingEntity(id = it.id, name = it.label) })
        panelStyleList.addAll(PanelStyle.entries.map { SettingEntity(id = it.id, name = it.label) })
        toolList.addAll(Tool.entries)
        // Replaying the current state through the setters sets the initial panelStyleList
        // selection flags. ChangeOrientation also forces SINGLE style in portrait. Position is
        // replayed after orientation, so the final flags use the stored orientation.
        dispatchSetting(SettingIntent.ChangeOrientation(orientation = internalState.value.orientation))
        dispatchSetting(SettingIntent.ChangeMarkingType(markingType = internalState.value.markingType))
        dispatchSetting(SettingIntent.ChangePanelSize(panelSize = internalState.value.panelSize))
        dispatchSetting(SettingIntent.ChangePanelPosition(panelPosition = internalState.value.panelPosition))
        dispatchSetting(SettingIntent.ChangePanelStyle(panelStyle = internalState.value.panelStyle))
    }
}

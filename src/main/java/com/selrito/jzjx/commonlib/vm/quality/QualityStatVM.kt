/*
 * Drives a per-student quality score detail screen that steps through a paged student list shared
 * in QualityDef. dispatch routes each intent: Init finds the student's position and stores the
 * year, while Previous and Next move the cursor by one. updateStuInfo runs in a coroutine. When
 * the cursor reaches the last loaded student and more students remain, it fetches the next page of
 * 20, then builds the score table rows and publishes everything in uiState. The paging fields in
 * QualityDef are read and changed here, so other code using them sees the page and list grow.
 */
package com.selrito.jzjx.commonlib.vm.quality

import android.app.Application
import android.util.Log
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.def.QualityDef
import com.selrito.jzjx.commonlib.drive.quality.QualityStatUiIntent
import com.selrito.jzjx.commonlib.drive.quality.QualityStatUiState
import com.selrito.jzjx.commonlib.drive.quality.QualityStuEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class QualityStatVM(app: Application) : ComposeViewModel(app) {
    /**
     * Single source of screen state; every update copies the current value, so fields not named in
     * a copy keep their previous values.
     */
    val uiState = MutableStateFlow(QualityStatUiState())

    fun dispatch(intent: QualityStatUiIntent) {
        when (intent) {
            is QualityStatUiIntent.Init -> {
                init(intent.stuID, intent.year)
            }

            is QualityStatUiIntent.Previous -> {
                // The enabled flags were computed in the last update, so these guards keep the
                // cursor inside the loaded range, starting at 0.
                if (uiState.value.isEnabledPrevious) {
                    updateStuInfo(uiState.value.cursor - 1)
                }
            }

            is QualityStatUiIntent.Next -> {
                if (uiState.value.isEnabledNext) {
                    updateStuInfo(uiState.value.cursor + 1)
                }
            }
        }
    }

    private fun init(stuID: Int, year: Int) {
        // Position of the student in the already loaded list; this is -1 if the id is absent.
        val detailCursor = QualityDef.stuStatList.map {
            it.studentId
        }.indexOf(stuID)
        if (ClientUtil.isDebug()) {
            Log.i(
                "StuListWTF",
                "detailCursor -> $detailCursor $stuID"
            )
        }
        // The year is stored before updateStuInfo runs because the grade text is built from
        // uiState.value.year inside that coroutine.
        uiState.value = uiState.value.copy(year = year)
        updateStuInfo(detailCursor)
    }

    private fun updateStuInfo(cursor: Int) {
        viewModelScope.launch {
            // LOADING is set before any fetch and is reset to IDLE only in the final copy.
            uiState.value = uiState.value.copy(
                loadingState = LoadingState.LOADING
            )
            // Load the next page when the last loaded student is reached
            if (cursor == QualityDef.stuStatList.lastIndex && QualityDef.stuStatList.size < QualityDef.stuStatTotal) {
                // The page is raised before the request so that the request asks for the new page.
                // Both failure paths lower it again, so the next attempt asks for the same page.
                QualityDef.stuStatPage += 1
                try {
                    val bean =
                        ApiQaManager.qualityStuStatList(
                            QualityDef.stuStatTaskID,
                            QualityDef.stuStatSort,
                            QualityDef.stuStatClassNum,
                            QualityDef.stuStatKeyword,
                            QualityDef.stuStatPage,
                            20
                        )
                    if (bean.isSuccess) {
                        QualityDef.stuStatList.addAll(bean.data?.records?.filterNotNull() ?: listOf())
                        // Built from the same non-null records as stuStatList, so both lists grow
                        // by the same count. A missing id becomes -1, and a missing name or class
                        // becomes "".
                        QualityDef.stuStatEntityList.addAll(bean.data?.records?.filterNotNull()
                            ?.map {
                                QualityStuEntity(
                                    true,
                                    it.studentId ?: -1,
                                    it.avatar,
                                    it.studentName ?: "",
                                    it.classNum ?: "",
                                    true,
                                    it.totalScore
                                )
                            } ?: listOf())
                    } else {
                        QualityDef.stuStatPage -= 1
                    }
                } catch (e: Exception) {
                    QualityDef.stuStatPage -= 1
                    e.printStackTrace()
                }
            }
            // Reads from the shared paged list, so cursor must already be a loaded index; an
            // unknown stuID (indexOf gives -1) makes this lookup throw.
            val current = QualityDef.stuStatList[cursor]
            val fontSize = 12.sp
            val entityList = mutableListOf<TableRowEntity>()
            val directionList = current.evaluationDirectionVOS
            // A null or empty direction list adds no header, so statRowList is published empty.
            if (directionList?.isNotEmpty() == true) {
                entityList.add(
                    TableRowEntity(
                        cells = listOf(
                            TableCellEntity(
                                "序号",
                                colorLine,
                                fontSize,
                                color = fontTitleColor
                            ),
                            TableCellEntity(
                                "考评项目",
                                colorLine,
                                fontSize,
                                color = fontTitleColor
                            ),
                            TableCellEntity(
                                "得分",
                                colorLine,
                                fontSize,
                                color = fontTitleColor
                            )
                        )
                    )
                )
                // Numbering follows the list after nulls are removed, so it has no gaps. For
                // example, [a, null, b] gives rows 1 and 2.
                entityList.addAll(directionList.filterNotNull().mapIndexed { index, direction ->
                    TableRowEntity(
                        cells = listOf(
                            TableCellEntity(
                                (index + 1).toString(),
                                fontSize = fontSize,
                                color = fontContentColor
                            ),
                            TableCellEntity(
                                direction.questionDirection ?: "",
                                fontSize = fontSize,
                                color = fontContentColor
                            ),
                            TableCellEntity(
                                direction.score?.scaleNumber(1) ?: "",
                                fontSize = fontSize,
                                color = fontContentColor
                            )
                        )
                    )
                })
            }
            uiState.value = uiState.value.copy(
                cursor = cursor,
                stuID = current.studentId ?: -1,
                avatar = current.avatar,
                stuName = current.studentName ?: "",
                grade = uiState.value.year.toString() + "级",
                classNum = current.classNum ?: "",
                totalScore = current.totalScore ?: 0.0,
                statRowList = entityList,
                isEnabledPrevious = cursor != 0,
                isEnabledNext = cursor != QualityDef.stuStatTotal.minus(1) && cursor < QualityDef.stuStatList.lastIndex,
                loadingState = LoadingState.IDLE
            )
        }
        QualityDef.stuStatList.forEach { item ->
            QualityDef.stuStatList.count { it.studentId == item.studentId }
        }
        if (ClientUtil.isDebug()) {
            Log.i(
                "StuListWTF",
                "detailSize -> ${QualityDef.stuStatList.size}"
            )
        }
    }
}

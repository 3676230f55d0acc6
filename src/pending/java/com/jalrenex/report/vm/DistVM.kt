package com.jalrenex.report.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.driver.DistIntent
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DistVM(app: Application) : ComposeViewModel(app) {
    val internalState = MutableStateFlow(DistUiState.InternalState())
    val infoState = MutableStateFlow(DistUiState.InfoState())
    val filterState = MutableStateFlow(DistUiState.FilterState())

    val distList = mutableStateListOf<DistEntity>()

    fun dispatch(intent: DistIntent) {
        return when (intent) {
            is DistIntent.Init -> {
                internalState.value = internalState.value.copy(
                    displayRank = intent.isDisplayRank,
                    distMode = intent.distMode,
                    statID = intent.statID,
                    examID = intent.examID,
                    schoolID = intent.schoolID,
                    classNum = intent.classNum,
                    examMode = intent.examMode,
                    source = intent.source,
                    classType = intent.classType,
                    isLocalExam = intent.source == 1 || EnumUtil.isConstSubject(intent.subjectID),
                    subjectID = intent.subjectID,
                    categoryID = intent.categoryID,
                    rank = intent.rank,
                )

                viewModelScope.launch {
                    loadDistInit(intent)
                }
            }

            is DistIntent.InputKeywords -> {
                infoState.value = infoState.value.copy(keywords = intent.value)
            }

            is DistIntent.ConfirmSearch -> {
                // Typed keywords reach internalState only on confirm, so typing alone changes
                // nothing there.
                internalState.value = internalState.value.copy(
                    keywords = infoState.value.keywords
                )
            }

            is DistIntent.ShowFilter -> {
                filterState.value = filterState.value.copy(isShow = intent.isShow)
            }

            is DistIntent.SelectFilter -> {
                // Only items whose parent is 5 are handled, matching the class filter built with
                // id 5; a null item changes nothing.
                when (intent.item?.parentID) {
                    5 -> {
                        filterState.value = filterState.value.copy(cls = intent.item)
                    }
                }
            }

            is DistIntent.ConfirmFilter -> {
                viewModelScope.launch {
                    filterState.value = filterState.value.copy(isShow = false)

                    // Only distMode 9 reloads on confirm; other modes just close the filter.
                    when (internalState.value.distMode) {
                        9 -> {
                            if (ExamModeDef.isAssign(internalState.value.examMode)) {
                                refreshNewUnionHighScoreMass()
                            } else {
                                refreshUnionHighScoreMass()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private suspend fun refreshUnionHighScoreMass() {
        infoState.value = infoState.value.copy(state = LoadingState.LOADING, msg = "高分群体")

        // A missing schoolID is sent as -1.
        val bean = ApiUnionManager.highScoreMass(
            internalState.value.statID,
            internalState.value.schoolID ?: -1,
            internalState.value.rank
        )

        // The list is cleared before the success check, so a failed request leaves it empty and
        // the error state shows instead of stale rows.
        distList.clear()

        if (bean.isSuccess) {
            val students = bean.data
                ?.asSequence()
                ?.filterNotNull()
                ?.flatMap {
                    it.students?.asSequence()
                        ?.filterNotNull() ?: emptySequence()
                }?.toList().orEmpty()

            // A rank column is shown when any student has a rank other than -1
            val isSchoolRankVisible = students.any { it.schoolRank != -1 }
            val isUnionRankVisible = students.any { it.unionRank != -1 }

            // The class filter is built only on the first successful load, and the first child is
            // selected, so later refreshes keep the user's choice.
            if (filterState.value.classFilter == null) {
                val classList = bean.data
                    ?.asSequence()
                    ?.filterNotNull()
                    ?.groupBy { it.classNum }
                    ?.keys
                    ?.asSequence()
                    ?.filterNotNull()
                    ?.mapIndexed { index, clsName ->
                        Triple(index, clsName, clsName)
                    }?.toList().orEmpty()
                val classFilter = FilterEntityV2.genFilterWithAll(5, "班级", allTitle = "全部班级", childrenList = classList)
                filterState.value = filterState.value.copy(
                    classFilter = classFilter,
                    cls = classFilter.children.firstOrNull()
                )
            }

            val weightList = mutableListOf<Float>()

            val header = RowCells.fastRow {
                +"序号".cell()
                +"学号".cell()
                +"姓名".cell()
                +"分数".cell()

                if (isSchoolRankVisible) {
                    +"校内排名".cell()
                }

                if (isUnionRankVisible) {
                    +"统考排名".cell()
                }
            }

            // One equal weight per header cell; data rows use the same two visibility flags, so
            // their cell count always matches this list.
            repeat(header.cells.size) {
                weightList.add(1f)
            }

            bean.data
                ?.asSequence()
                ?.filterNotNull()
                ?.filter {
                    // Groups with these three labels get no section, but their students were
                    // already counted above, so they can still make a rank column appear.
                    it.classNum != "整体" && it.classNum != "本校" && it.classNum != "整体高位班级"
                }
                ?.filter {
                    // A class key of null makes the let return null, which is not false, so every
                    // class is kept; otherwise the key is compared as a string against classNum.
                    filterState.value.cls?.key?.let { clsKey -> it.classNum == clsKey.toString() } != false
                }?.forEach {
                    distList += DistEntity.ParentEntity(
                        classNum = it.classNum ?: "-",
                        total = "共${it.total ?: 0}人",
                        proportion = "占比${it.proportion?.percent() ?: "-"}"
                    )

                    val studentList = it.students
                        ?.asSequence()
                        ?.filterNotNull()
                        ?.toList().orEmpty()

                    if (studentList.isEmpty()) {
                        distList += DistEntity.EmptyEntity()
                    }

                    studentList.forEachIndexed { studentIndex, student ->
                        if (studentIndex == 0) {
                            distList += DistEntity.RowEntity(
                                cells = header,
                                config = TableConfig(weightList),
                                isHeaderRow = true,
                                isLastRow = false
                            )
                        }

                        val dataRow = RowCells.fastRow {
                            +"${student.index ?: "-"}".cell()
                            +"${student.stuNum ?: "-"}".cell()
                            +"${student.stuName ?: "-"}".cell()
                            +(student.score?.format()?.emptyIfDash() ?: "-").cell(
                                when (text) {
                                    "缺考" -> RedAlert
                                    "作弊" -> BlueAlert
                                    "退考" -> YellowAlert
                                    "-" -> DividerGrey
                                    else -> Theme
                                }
                            )

                            if (isSchoolRankVisible) {
                                +(student.schoolRank?.emptyIfDash() ?: "-").cell()
                            }

                            if (isUnionRankVisible) {
                                +(student.unionRank?.emptyIfDash() ?: "-").cell()
                            }
                        }

                        // isLastRow marks the final student of each class, not of the whole list.
                        distList += DistEntity.RowEntity(
                            cells = dataRow,
                            config = TableConfig(weightList),
                            isHeaderRow = false,
                            isLastRow = studentIndex == studentList.lastIndex
                        )
                    }
                }
        }

        infoState.value = infoState.value.copy(
            state = when {
                // Failure is checked before emptiness, so a failed request reports its message
                // rather than an empty state.
                !bean.isSuccess -> LoadingState.ERROR.apply { message = bean.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }
}

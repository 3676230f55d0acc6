/*
 * Turns a school, class, source, category and subject selection into rows of ratio bands and their
 * students for a Compose screen. The selection lives in internalState, and progress and messages
 * live in infoState; uiState combines the two with the shared distList. refresh checks the
 * selection and, only when every check passes, starts refreshClassRatioDistUnion. That method
 * clears distList, fetches the bands and rebuilds the rows using the isOri variants of counts,
 * proportions, lists and scores. updateIsOri changes that flag and goes back through refresh, so a
 * toggle re-requests instead of reformatting rows already held.
 */
package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class DistVM : ComposeViewModel() {

    /**
     * Selection read by refresh's checks and, after they pass, by the request and the row
     * formatting.
     */
    private val internalState = MutableStateFlow(DistUiState.InternalState())
    /**
     * Every write goes through copy, so fields a step does not name, such as inputFillMessage
     * during a load, keep their last value.
     */
    private val infoState = MutableStateFlow(DistUiState.InfoState())

    val uiState = combine(
        internalState, infoState
    ) { internalState, infoState ->
        DistUiState(
            schoolID = internalState.schoolID,
            statID = internalState.statID,
            classID = internalState.classID,
            classNum = internalState.classNum,
            subjectID = internalState.subjectID,
            categoryID = internalState.categoryID,
            source = internalState.source,
            isOri = internalState.isOri,
            loadingState = infoState.loadingState,
            topMessageStr = infoState.topMessageStr,
            distList = distList,
            inputFillMessage = infoState.inputFillMessage
        )
    }

    /**
     * uiState's combine lambda reads this list only when collected, after construction, so it can
     * be declared later. Rows reach the UI as the list changes, without a new emission from either
     * flow.
     */
    private val distList: SnapshotStateList<DistEntity> = mutableStateListOf()

    /**
     * Incremented once per refreshClassRatioDistUnion call, so a response can tell whether a newer
     * call started while it was waiting.
     */
    private var refreshGen = 0

    suspend fun refreshClassRatioDistUnion() {
        val gen = ++refreshGen
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING, topMessageStr = "考生比率分布"
        )
        // Cleared before the request so rows from the previous selection are not shown while
        // loading.
        distList.clear()
        // refresh stops while schoolID is null, so the -1 fallback is reached only when this runs
        // without that check; type is always 0.
        val bean: RatioDistUnionBean =
            ApiNewClassManager.ratioDistUnion(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID ?: -1,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID,
                categoryID = internalState.value.categoryID,
                source = internalState.value.source,
                type = 0
            )
        // A stale response is dropped here without touching distList or loadingState. Example:
        // call A takes gen 1, then call B takes gen 2 before A's request returns; A sees
        // refreshGen 2 and returns, leaving the rows and the final state to B.
        if (gen != refreshGen) return

        // Each ratio band becomes a header row followed by its students, or an empty row when it has none
        bean.data?.filterNotNull()?.forEach { dist ->

            distList.add(
                DistEntity.ParentEntity(
                    ratioName = dist.ratioName ?: "-",
                    classNumberStr = "共${if (internalState.value.isOri) dist.classNumberOri ?: 0 else dist.classNumber ?: 0}人",
                    classProportion = "占比：${if (internalState.value.isOri) dist.classProportionOri?.scaleNumber()?.plus("%") ?: "-" else dist.classProportion?.scaleNumber()?.plus("%") ?: "-"}")

            )

            // isOri picks the Ori student list, as it does the Ori count and proportion above. A
            // null list, or one with only null entries, gives a single EmptyEntity row.
            if ((if (internalState.value.isOri) dist.studentListOri else dist.studentList)?.filterNotNull()
                    .isNullOrEmpty()
            ) {
                distList.add(
                    DistEntity.EmptyEntity()
                )
            } else {
                // Each non-null student becomes a ChildEntity: a missing id becomes -1, a missing
                // name becomes "-", and a missing score becomes "-" before the 分 suffix.
                distList.addAll((if (internalState.value.isOri) dist.studentListOri else dist.studentList)?.filterNotNull()
                    ?.map { student ->
                        DistEntity.ChildEntity(
                            studentID = student.studentId ?: -1,
                            studentName = student.studentName ?: "-",
                            score = if (internalState.value.isOri) (student.scoreOri?.scaleNumber(1)
                                ?: "-").plus("分") else (student.score?.scaleNumber(1)
                                ?: "-").plus("分"),
                            scoreLabel = "查看学生报告"
                        )
                    } ?: listOf()
                )
            }

        }

        // A failed request reports ERROR even if rows were added. EMPTY only happens when no bands
        // came back, because every band adds at least a header and one more row.
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { message = bean.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * Rebuilds the rows by running the same selection checks and request again.
     */
    fun updateIsOri(isChecked: Boolean) {
        // Only isOri changes and the ids stay, so the same selection is fetched again.
        internalState.value = internalState.value.copy(
            isOri = isChecked
        )
        refresh()
    }

    /**
     * Checks run in a fixed order, and only the first missing selection sets inputFillMessage.
     * loadingState stays IDLE and no request is made.
     */
    fun refresh() {

        // The checks and the request both run inside launch, so refresh itself returns before any
        // state changes.
        launch {
            // Only null counts as no school; any non-null id passes, even 0 or a negative one.
            if (internalState.value.schoolID == null) {
                infoState.value = infoState.value.copy(
                    loadingState = LoadingState.IDLE, inputFillMessage = "请选择学校"
                )
                return@launch
            }
            if (internalState.value.classID <= 0) {
                infoState.value = infoState.value.copy(
                    loadingState = LoadingState.IDLE, inputFillMessage = "请选择班级"
                )
                return@launch
            }

            // Unlike the id checks, a source of 0 passes; only negative values count as
            // unselected.
            if (internalState.value.source<0) {
                infoState.value = infoState.value.copy(
                    loadingState = LoadingState.IDLE, inputFillMessage = "请选择来源"
                )
                return@launch
            }

            if (internalState.value.categoryID <= 0) {
                infoState.value = infoState.value.copy(
                    loadingState = LoadingState.IDLE, inputFillMessage = "请选择科目"
                )
                return@launch
            }

            // categoryID is checked before subjectID, so with both unset only the category message
            // appears.
            if (internalState.value.subjectID <= 0) {
                infoState.value = infoState.value.copy(
                    loadingState = LoadingState.IDLE, inputFillMessage = "请选择考试"
                )
                return@launch
            }

            // The request gets its own launch, so the checking block ends right after starting it.
            launch {
                refreshClassRatioDistUnion()
            }
        }
    }

}

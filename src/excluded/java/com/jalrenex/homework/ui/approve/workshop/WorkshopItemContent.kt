/*
 * Draws one student cell of a lazy grid: it takes the student at the given index from items and
 * draws StudentItem only while internalState holds a current question. The setting flags come from
 * settingState. Each callback is stored in the composer's remembered slots and rebuilt only when
 * vm changes, or, for the original-url callback, when vm, ctx or internalState changes, so
 * recompositions reuse the same instances. The caller's changed bits are merged with the
 * composer's own checks into dirty, and the body is skipped when scope and index need no redraw.
 * Because the class implements the grid's item-content function type, an instance can be passed
 * wherever that lambda is expected.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.vm.approve.ApproveVM

class WorkshopItemContent(
    private val items: List<StudentEntity>,
    private val vm: ApproveVM,
    private val isLandscape: Boolean,
    private val ctx: Context,
    private val internalState: State<ApproveState.InternalState>,
    private val settingState: State<ApproveState.SettingState>
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)539@23988L22:LazyGridDsl.kt#7791vq")
        // 记录 scope 与 index 是否变化，决定能否跳过重组
        var dirty = changed
        // Bits 1–2 carry scope's state from the caller; when both are zero the composer is asked,
        // recording 4 if scope changed and 2 if not.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Index follows the same rule in bits 4–5, recording 32 or 16; with changed = 0 and
        // neither value changed, dirty = 2 | 16 = 18.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when dirty masked with 0x93 equals 146, meaning bits 1, 4 and 7
        // are set and bit 0 is clear; for dirty = 18 the masked value is 18, so the body runs.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // Trace events are emitted only while tracing is active, and the closing traceEventEnd
            // checks the same flag.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1117249557,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)"
                )
            }
            var currentComposer = composer
            // Indexing throws if the grid asks for an index beyond items, so items must cover
            // every index the grid uses.
            val item = items[index]
            // This outer group wraps the whole cell and is closed by the second endReplaceGroup
            // below.
            currentComposer.startReplaceGroup(-1740780571)
            sourceInformation(
                currentComposer,
                "CN(item):Workshop.kt#jh52yy"
            )
            if (internalState.value.currentQuestion != null) {
                currentComposer.startReplaceGroup(-1740739249)
                sourceInformation(
                    currentComposer,
                    "160@6641L310,144@5903L338,152@6284L320,168@6993L488,178@7521L411,187@7978L123,190@8147L99,136@5409L2859"
                )

                // Composer.Empty marks a first composition; otherwise the stored action is reused
                // unless changedInstance reports a different vm.
                sourceInformationMarkerStart(currentComposer, -2134325986, "CC(remember):Workshop.kt#9igjgp")
                val onClickChanged = currentComposer.changedInstance(vm)
                var onClick = currentComposer.rememberedValue()
                if (onClickChanged || onClick === Composer.Empty) {
                    onClick = ScorePanelClickAction(vm)
                    currentComposer.updateRememberedValue(onClick)
                }
                sourceInformationMarkerEnd(currentComposer)

                sourceInformationMarkerStart(currentComposer, -2134349574, "CC(remember):Workshop.kt#9igjgp")
                val onEditChanged = currentComposer.changedInstance(vm)
                var onEdit = currentComposer.rememberedValue()
                if (onEditChanged || onEdit === Composer.Empty) {
                    onEdit = ScorePanelEditAction(vm)
                    currentComposer.updateRememberedValue(onEdit)
                }
                sourceInformationMarkerEnd(currentComposer)

                sourceInformationMarkerStart(currentComposer, -2134337400, "CC(remember):Workshop.kt#9igjgp")
                val onInputHandleChanged = currentComposer.changedInstance(vm)
                var onInputHandle = currentComposer.rememberedValue()
                if (onInputHandleChanged || onInputHandle === Composer.Empty) {
                    onInputHandle = ScorePanelSaveAction(vm)
                    currentComposer.updateRememberedValue(onInputHandle)
                }
                sourceInformationMarkerEnd(currentComposer)

                sourceInformationMarkerStart(currentComposer, -2134314544, "CC(remember):Workshop.kt#9igjgp")
                // Non-short-circuit or makes all three checks run, since each check also records
                // its input in the composer.
                val getOriginalUrlChanged = currentComposer.changedInstance(vm) or
                        currentComposer.changedInstance(ctx) or
                        currentComposer.changed(internalState)
                var getOriginalUrl = currentComposer.rememberedValue()
                if (getOriginalUrlChanged || getOriginalUrl === Composer.Empty) {
                    // The callback captures ctx and internalState, which is why a change to either
                    // one rebuilds it.
                    getOriginalUrl = { student: StudentEntity ->
                        vm.dispatch(ApproveEvent.GetOriginalUrl(student, OriginalUrlCallback(ctx, student, internalState)))
                    }
                    currentComposer.updateRememberedValue(getOriginalUrl)
                }
                sourceInformationMarkerEnd(currentComposer)

                sourceInformationMarkerStart(currentComposer, -2134297725, "CC(remember):Workshop.kt#9igjgp")
                val showCommentListChanged = currentComposer.changedInstance(vm)
                var showCommentList = currentComposer.rememberedValue()
                if (showCommentListChanged || showCommentList === Composer.Empty) {
                    showCommentList = { student: StudentEntity ->
                        vm.dispatch(ApproveEvent.ShowAiComment(true, student.recordStudentID, student.studentName))
                    }
                    currentComposer.updateRememberedValue(showCommentList)
                }
                sourceInformationMarkerEnd(currentComposer)

                sourceInformationMarkerStart(currentComposer, -2134283389, "CC(remember):Workshop.kt#9igjgp")
                val showReScoringChanged = currentComposer.changedInstance(vm)
                var showReScoring = currentComposer.rememberedValue()
                if (showReScoringChanged || showReScoring === Composer.Empty) {
                    // Unlike its neighbours, this callback goes through vm.scoring rather than
                    // dispatch.
                    showReScoring = { student: StudentEntity -> vm.scoring(ApproveScoring.ShowScorePanel(true, student)) }
                    currentComposer.updateRememberedValue(showReScoring)
                }
                sourceInformationMarkerEnd(currentComposer)

                sourceInformationMarkerStart(currentComposer, -2134278005, "CC(remember):Workshop.kt#9igjgp")
                val selectStudentChanged = currentComposer.changedInstance(vm)
                var selectStudent = currentComposer.rememberedValue()
                if (selectStudentChanged || selectStudent === Composer.Empty) {
                    selectStudent = { it: StudentEntity -> vm.dispatch(ApproveEvent.SelectStudent(it)) }
                    currentComposer.updateRememberedValue(selectStudent)
                }
                sourceInformationMarkerEnd(currentComposer)

                // The !! relies on the null check above, and each remembered value is cast back
                // because rememberedValue returns Any?.
                StudentItem(
                    modeNormal = settingState.value.isModeNormal,
                    isLandscape = isLandscape, // 是否是横屏
                    checkRegionAnswer = settingState.value.isCheckRegionAnswer, // 显示区域批改内容
                    checkRegionScore = settingState.value.isCheckRegionScore, // 显示区域批改内容
                    currentQuestion = internalState.value.currentQuestion!!, // 当前选中题目
                    studentInfo = item,
                    list = vm.scorePanelList,
                    onClick = onClick as ScorePanelClickAction,
                    onEdit = onEdit as ScorePanelEditAction,
                    onInputHandle = onInputHandle as ScorePanelSaveAction,
                    getOriginalUrl = getOriginalUrl as (StudentEntity) -> Unit,
                    showCommentList = showCommentList as (StudentEntity) -> Unit,
                    showReScoring = showReScoring as (StudentEntity) -> Unit,
                    selectStudent = selectStudent as (StudentEntity) -> Unit,
                    composer = currentComposer,
                    changed = 0,
                    0,
                )
            } else {
                // An empty group with a different key keeps the start and end calls balanced when
                // there is nothing to draw.
                currentComposer.startReplaceGroup(-1746194598)
            }
            // The first call closes whichever inner group a branch opened, and the second closes
            // the outer cell group.
            currentComposer.endReplaceGroup()
            currentComposer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing this cell depends on changed, so the previous output of the group is kept.
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Renders the approval settings panel as a scrollable column. It reads two view-model flows,
 * settingState and internalState, from LocalApproveVM. The caller owns the confidence range,
 * option count and step, so each edit goes out through a callback and is seen only once the caller
 * passes the new value back in. Mode, row count, page size and shown regions go straight to the
 * view model. Which sections appear depends on the current question's type, its sheet uuid, two
 * scoreMode fields and the setting state's area flags, and local remembered state opens the hint
 * dialog.
 */
package com.jalrenex.homework.ui.approve.wrapper

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.R as CommonR
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog2.HintDialog
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber

// Settings panel content: AI confidence range, mode, option count, score step,
// row and page sizes, answer area display and the confidence hint dialog.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SettingContent(
    modifier: Modifier = Modifier,
    sliderRange: ClosedFloatingPointRange<Float>,
    optionCount: Int,
    step: Double,
    onEditRange: (ClosedFloatingPointRange<Float>) -> Unit,
    onEditOptionCount: (Int) -> Unit,
    onEditStep: (Double) -> Unit,
    onCancel: () -> Unit
) {
    val configuration = LocalConfiguration.current
    // Landscape only adds a header row with a close icon, so in portrait this panel draws no
    // control that calls onCancel.
    val isLand = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm = LocalApproveVM.current
    // collectAsState subscribes to both flows, so any emission from either recomposes the whole
    // panel.
    val state = vm.settingState.collectAsState()
    val internalState = vm.internalState.collectAsState()
    val question = internalState.value.currentQuestion
    // With no current question the panel falls back to the subjective layout: the step control
    // shows and the option count stays hidden.
    val qType = question?.questionType ?: ApproveQuestionType.SUBJECTIVE
    // The confidence slider is enabled only while loadStudent's isNotWorking() returns true.
    val expandSubject = internalState.value.loadStudent.isNotWorking()
    // Slider values are fractions, so they are scaled by 100 before percent() formats them; 0.25
    // becomes 25f.
    val rangeStart = (sliderRange.start * 100f).percent()
    val rangeEnd = (sliderRange.endInclusive * 100f).percent()
    // showHint is remembered with the composition, so the dialog starts closed each time the panel
    // enters composition again.
    val showHint = remember { mutableStateOf(false) }
    // The same interaction sources go to the RangeSlider and to its thumbs, so each thumb's
    // pressed and dragged look follows the drags the slider receives; separate instances would
    // break that link.
    val startIntr = remember { MutableInteractionSource() }
    val endIntr = remember { MutableInteractionSource() }
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (isLand) {
            // 如果是横屏幕，则添加标题栏
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "设置", style = MaterialTheme.typography.titleMedium)
                Spacer(modifier = Modifier.weight(1f))
                Icon(
                    painter = painterResource(id = CommonR.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .clickIntervalNoRipple(interval = 800L) { onCancel() },
                    tint = MaterialTheme.typography.titleMedium.color,
                )
            }
        }
        // 置信度区间标题
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = CommonR.drawable.ic_about_us),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .clickNoRipple { showHint.value = true },
                tint = MaterialTheme.colorScheme.primary,
            )
            Text(text = "AI批阅置信度", style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.weight(1f))
            // The label follows sliderRange, e.g. 0.2..0.8 shows the formatted 20 and 80 joined by
            // a hyphen. The slider below calls onEditRange on every drag step, and
            // vm.onRangeFinished only once when the drag ends.
            Text(text = "$rangeStart-$rangeEnd", style = MaterialTheme.typography.titleMedium)
        }
        // 置信度区间选择器
        RangeSlider(
            value = sliderRange,
            onValueChange = {
                onEditRange(it)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = expandSubject,
            onValueChangeFinished = { vm.onRangeFinished() },
            startInteractionSource = startIntr,
            endInteractionSource = endIntr,
            startThumb = { SliderDefaults.Thumb(interactionSource = startIntr) },
            endThumb = { SliderDefaults.Thumb(interactionSource = endIntr) },
            track = { rangeSliderState -> SliderDefaults.Track(rangeSliderState = rangeSliderState) }
        )
        // 模式选择
        Text(text = "模式：", style = MaterialTheme.typography.titleMedium)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One isNormal value drives both buttons, so exactly one of them shows as selected.
            val isNormal = state.value.isModeNormal()
            SelectButton(
                modifier = Modifier
                    .approveModeClick(
                        true,
                        200L,
                        vm
                    ),
                selected = isNormal,
                label = "标准模式",
            )
            // toggleMode flips the current mode; this handler does not check isNormal before
            // calling it.
            SelectButton(
                modifier = Modifier.clickIntervalNoRipple(interval = 200L) {
                    // 点击切换模式
                    vm.toggleMode()
                },
                selected = !isNormal,
                label = "极简模式",
            )
        }
        // 客观题选项数量设置
        if (qType == ApproveQuestionType.OBJECTIVE) {
            // A null question gives a null sheetUuid, which isNullOrBlank treats like a blank one,
            // so the option count stays hidden.
            val sheetUuid = question?.sheetUuid
            if (!sheetUuid.isNullOrBlank()) {
                Text(text = "选项个数：", style = MaterialTheme.typography.titleMedium)
                // Each tap moves the count by 1, e.g. 4 becomes 3 or 5; minus stops at 2, the
                // fewest options the score panel builds.
                CountHandler(
                    value = optionCount.toString(),
                    onMinus = { if (optionCount - 1 >= 2) onEditOptionCount(optionCount - 1) },
                    onPlus = { onEditOptionCount(optionCount + 1) },
                )
            }
        }
        // 给分步长设置
        if (qType == ApproveQuestionType.SUBJECTIVE ||
            qType == ApproveQuestionType.BLANK ||
            (qType == ApproveQuestionType.COMPOSITE && internalState.value.scoreMode == 1)
        ) {
            // Composite questions show the step only when internalState's scoreMode is 1. The
            // percent sign below checks the question's own scoreMode, which is a separate field.
            Text(text = "给分步长：", style = MaterialTheme.typography.titleMedium)
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Minus needs the result to stay strictly above zero: 3.0 becomes 2.0 and 1.5
                // becomes 0.5, but 1.0 stays put. Plus has no upper bound here.
                CountHandler(
                    value = step.scaleNumber(),
                    onMinus = { if (step - 1 > 0) onEditStep(step - 1) },
                    onPlus = { onEditStep(step + 1) },
                )
                // The percent sign appears only when a question is loaded and its scoreMode is 0.
                if (question != null && question.scoreMode == 0) {
                    Text(text = "%", style = MaterialTheme.typography.titleSmall)
                }
            }
        }
        // 每行数量
        NumberSelectGroup(
            modifier = Modifier.fillMaxWidth(),
            label = "每行显示数量：",
            filter = state.value.rowCountFilter,
            selected = state.value.rowCount,
            onSelect = { vm.onRowCountChanged(it) }
        )
        // 每页数量
        NumberSelectGroup(
            modifier = Modifier.fillMaxWidth(),
            label = "每页显示数量：",
            filter = state.value.pageSizeFilter,
            selected = state.value.pageSize,
            onSelect = { vm.onPageSizeChanged(it) }
        )
        // The section appears when at least one area flag is set, and each checkbox appears only
        // when its own flag is set.
        if (state.value.isShowScoreArea() || state.value.isShowAnswerArea()) {
            Text(text = "学生作答内容显示：", style = MaterialTheme.typography.titleMedium)
            Row(
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (state.value.isShowScoreArea()) {
                    // This box is enabled only while the answer area is shown too. When the score
                    // area is the only one shown, its box is visible but cannot be toggled.
                    CheckItem(
                        label = "手阅区域",
                        checked = state.value.isCheckRegionScore(),
                        enabled = state.value.isShowAnswerArea(),
                        onCheck = { vm.updateShowRegion(scoreArea = it) }
                    )
                }
                // This box mirrors the one above: it is enabled only while the score area is also
                // shown. updateShowRegion gets the single region being changed as a named
                // argument.
                if (state.value.isShowAnswerArea()) {
                    CheckItem(
                        label = "作答区",
                        checked = state.value.isCheckRegionAnswer(),
                        enabled = state.value.isShowScoreArea(),
                        onCheck = { vm.updateShowRegion(answerArera = it) }
                    )
                }
            }
        }
    }
    // 提示对话框
    HintDialog(
        show = showHint.value,
        title = "AI批阅置信度",
        content = "建议只需审阅置信度低于80%的内容，可修改置信度区间，筛选指定置信度区间的内容。",
        onDismiss = { showHint.value = false },
        onConfirm = { showHint.value = false },
        onCancel = { showHint.value = false }
    )
}

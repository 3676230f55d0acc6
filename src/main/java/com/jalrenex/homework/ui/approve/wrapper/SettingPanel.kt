package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * The settings that change often while approving: the AI confidence range of the students shown,
 * and the objective option count or the subjective score step. "更多设置" opens [SettingPanel].
 */
@Composable
internal fun QuickSettingPanel(
    settingState: ApproveState.SettingState,
    internalState: ApproveState.InternalState,
    modifier: Modifier = Modifier,
    onConfirm: (ClosedFloatingPointRange<Float>, Int, Double) -> Unit,
    onClickToClose: () -> Unit,
) {
    val vm = LocalApproveVM.current
    Column(
        modifier = modifier
            .background(Color.White)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("批阅设置", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { vm.settingState.value = vm.settingState.value.copy(isDetail = true) }) {
                Text("更多设置")
            }
            TextButton(onClick = onClickToClose) { Text("关闭") }
        }
        SettingEditor(settingState, internalState, onConfirm)
    }
}

/**
 * All approving settings: whether the answer and score regions are marked on the sheets, and the
 * same range, option count and step as the quick panel. "返回" goes back to the quick panel.
 */
@Composable
internal fun SettingPanel(
    modifier: Modifier = Modifier,
    settingState: State<ApproveState.SettingState>,
    onDismiss: () -> Unit,
    onConfirm: (ClosedFloatingPointRange<Float>, Int, Double) -> Unit,
) {
    val vm = LocalApproveVM.current
    val internalState by vm.internalState.collectAsState()
    val state = settingState.value
    val closeDetail = { vm.settingState.value = vm.settingState.value.copy(isDetail = false) }
    Column(
        modifier = modifier
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = closeDetail) { Text("返回") }
            Text("设置", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))
            TextButton(onClick = { closeDetail(); onDismiss() }) { Text("关闭") }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = state.isCheckRegionAnswer,
                onCheckedChange = { vm.setting(ApproveSetting.CheckAnswerRegion(it)) }
            )
            Text("显示作答区域")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = state.isCheckRegionScore,
                onCheckedChange = { vm.setting(ApproveSetting.CheckScoreRegion(it)) }
            )
            Text("显示得分区域")
        }
        SettingEditor(state, internalState) { range, count, step ->
            closeDetail()
            onConfirm(range, count, step)
        }
    }
}

/** Edits a copy of the range, option count and step, handed to [onConfirm] only on "确定". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SettingEditor(
    settingState: ApproveState.SettingState,
    internalState: ApproveState.InternalState,
    onConfirm: (ClosedFloatingPointRange<Float>, Int, Double) -> Unit,
) {
    val question = internalState.currentQuestion
    var range by remember(settingState.minAiRate, settingState.maxAiRate) {
        mutableStateOf(settingState.minAiRate..settingState.maxAiRate)
    }
    var count by remember(question) {
        mutableIntStateOf(internalState.optionCount ?: question?.optionCount ?: 4)
    }
    var step by remember(question) { mutableDoubleStateOf(internalState.step ?: 1.0) }
    val qType = question?.questionType ?: ApproveQuestionType.SUBJECTIVE

    Text("AI置信度：${(range.start * 100).toInt()}% - ${(range.endInclusive * 100).toInt()}%")
    RangeSlider(value = range, onValueChange = { range = it }, valueRange = 0f..1f)
    if (qType == ApproveQuestionType.OBJECTIVE) {
        CountRow("选项个数：", count.toString(), { if (count - 1 >= 2) count -= 1 }, { count += 1 })
    } else if (qType == ApproveQuestionType.SUBJECTIVE || qType == ApproveQuestionType.BLANK ||
        (qType == ApproveQuestionType.COMPOSITE && internalState.scoreMode == 1)
    ) {
        CountRow("给分步长：", step.scaleNumber(), { if (step - 1 > 0) step -= 1 }, { step += 1 })
    }
    Button(onClick = { onConfirm(range, count, step) }, modifier = Modifier.fillMaxWidth()) {
        Text("确定")
    }
}

@Composable
private fun CountRow(label: String, value: String, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label)
        TextButton(onClick = CountMinusAction(onMinus)) { Text("-") }
        Text(value)
        TextButton(onClick = CountPlusAction(onPlus)) { Text("+") }
    }
}

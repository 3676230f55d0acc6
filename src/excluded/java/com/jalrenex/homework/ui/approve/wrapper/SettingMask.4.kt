/*
 * Helpers for a grading settings screen: they read or clear Boolean Compose state, forward events
 * and settings to ApproveVM, step integer and score values within fixed bounds, and draw slider
 * thumbs and a pill-shaped option button. The score steppers read the current question from the
 * internal state to choose a step of 10 or 0.5. The region toggles read the setting state so that
 * the score region and answer region checks cannot both be switched off.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSliderState
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.slider.SliderCustom

import java.math.BigDecimal

private fun booleanStateValue(state: MutableState<Boolean>): Boolean = state.value

private fun setBooleanState(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

/**
 * Passes the range on to the callback unchanged.
 */
private fun onRangeChanged(function: ((ClosedFloatingPointRange<Float>) -> Unit), it: ClosedFloatingPointRange<Float>) {
    function(it)
}

private fun refreshStudents(vm: ApproveVM) {
    // Always asks for a student refresh with the flag set to true.
    vm.dispatch(ApproveEvent.RefreshStudent(true))
}

/***************************构造各种其他元素****************************/

/**
 * 范围选择滑动滚标
 */
@Composable
private fun startThumb(source: MutableInteractionSource, state: RangeSliderState) {
    // Draws a 24dp white thumb with a 4dp primary-colored circular border; the slider state is not
    // read.
    SliderCustom.Thumb(
        source,
        Modifier.border(4.dp, MaterialTheme.colorScheme.primary, CircleShape),
        SliderDefaults.colors(thumbColor = Color.White),
        DpSize(24.dp, 24.dp)
    )
}

/**
 * 范围选择滑动滚标
 */
@Composable
private fun endThumb(source: MutableInteractionSource, state: RangeSliderState) {
    // Looks the same as the start thumb, so both ends of the range slider match.
    val color = MaterialTheme.colorScheme.primary
    SliderCustom.Thumb(
        source,
        Modifier.border(4.dp, color, CircleShape),
        SliderDefaults.colors(thumbColor = Color.White),
        DpSize(24.dp, 24.dp)
    )
}

private fun stepUp(i: Int, function: ((Int) -> Unit)) {
    // Only calls back while i is below 26, so 25 gives 26 and 26 gives no call.
    if (i < 26) {
        function(i + 1)
    }
}

private fun stepDown(i: Int, function: ((Int) -> Unit)) {
    // The lower bound is 2: 3 gives 2, and 2 gives no call.
    if (i > 2) {
        function(i - 1)
    }
}

/**
 * 增加评卷单步分值
 */
private fun increaseScore(d: Double, function: ((Double) -> Unit), state: State<ApproveState.InternalState>) {
    // In score mode 0 the step is 10 while d is below 100 (90 gives 100). Otherwise the step is
    // 0.5, capped by fullScore as an Int, or by 1 if the question or fullScore is null. With
    // fullScore 5, 4.5 gives 5.0 and 5.0 gives no call. Going through BigDecimal from the string
    // form keeps the decimal sum exact.
    if (state.value.currentQuestion?.scoreMode == 0) {
        if (d < 100) function((BigDecimal(d.toString()).add(BigDecimal.valueOf(10))).toDouble())
    } else {
        if (d < (state.value.currentQuestion?.fullScore?.toInt() ?: 1)) {
            function((BigDecimal(d.toString()).add(BigDecimal(0.5.toString()))).toDouble())
        }
    }
}

/**
 * 减少评卷单步分值
 */
private fun decreaseScore(d: Double, function: ((Double) -> Unit), state: State<ApproveState.InternalState>) {
    // In mode 0 the value only drops by 10 from 20 upward, so 10 is the floor. Otherwise it drops
    // by 0.5 from 1 upward, so 1.0 gives 0.5 and 0.5 gives no call.
    if (state.value.currentQuestion?.scoreMode == 0) {
        if (d >= 20) function((BigDecimal(d.toString()).subtract(BigDecimal.valueOf(10))).toDouble())
    } else {
        if (d >= 1) function((BigDecimal(d.toString()).subtract(BigDecimal(0.5.toString()))).toDouble())
    }
}

private fun selectFilter(vm: ApproveVM, it: FilterItemEntityV2) {
    // Sends the same SelectedFilter event as selectFilterOther.
    vm.dispatch(ApproveEvent.SelectedFilter(item = it))
}

private fun selectFilterOther(vm: ApproveVM, it: FilterItemEntityV2) {
    vm.dispatch(ApproveEvent.SelectedFilter(it))
}

private fun setCheckScoreRegion(vm: ApproveVM, state: State<ApproveState.SettingState>, z: Boolean) {
    // Switching off only goes through while the answer region check is on, so one of the two
    // checks stays enabled.
    if (z) {
        vm.setting(setting = ApproveSetting.CheckScoreRegion(setting = true))
    } else {
        if (state.value.isCheckRegionAnswer) {
            vm.setting(
                setting = ApproveSetting.CheckScoreRegion(
                    setting = false
                )
            )
        }
    }
}

private fun setCheckAnswerRegion(vm: ApproveVM, state: State<ApproveState.SettingState>, z: Boolean) {
    // Mirrors setCheckScoreRegion: the answer region can be turned off only while the score region
    // check is on.
    if (z) {
        vm.setting(setting = ApproveSetting.CheckAnswerRegion(setting = true))
    } else {
        if (state.value.isCheckRegionScore) {
            vm.setting(
                setting = ApproveSetting.CheckAnswerRegion(
                    setting = false
                )
            )
        }
    }
}

/**
 * Clears the flag by setting it to false.
 */
private fun resetFlagOne(state: MutableState<Boolean>) {
    setBooleanState(state, false)
}

private fun resetFlagTwo(state: MutableState<Boolean>) {
    setBooleanState(state, false)
}

private fun resetFlagThree(state: MutableState<Boolean>) {
    setBooleanState(state, false)
}

/**选项按钮*/
@Composable
private fun SelectButton(modifier: Modifier = Modifier, isSelected: Boolean, text: String) {
    // first is the background and second is the text color. A selected button is white on primary;
    // an unselected one is titleSmall's color on surface.
    val color = if (isSelected) Pair(
        second = Color.White,
        first = MaterialTheme.colorScheme.primary
    ) else Pair(
        second = MaterialTheme.typography.titleSmall.color,
        first = MaterialTheme.colorScheme.surface
    )
    // Padding comes after the background, so the circle shape also covers the padded area.
    Text(
        text = text,
        modifier = modifier
            .background(
                color = color.first, shape = CircleShape
            )
            .padding(horizontal = 26.dp, vertical = 8.dp),
        color = color.second,
        style = MaterialTheme.typography.titleSmall
    )
}

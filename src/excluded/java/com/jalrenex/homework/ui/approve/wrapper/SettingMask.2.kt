/*
 * Keeps a selection form in Compose state. The form holds three values, a float range, an int
 * count and a double ratio, and each value has a Boolean flag that marks it as chosen. Each change
 * handler passes its new value to the matching setter and then sets that flag to true.
 * submitSelection reads the flags to decide which values reach onSubmit, so a value is submitted
 * only after a handler has run for it. Nothing in this file sets a flag back to false. The
 * callback helpers read a stored lambda from state and call it.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private fun readRange(state: MutableState<ClosedFloatingPointRange<Float>>): ClosedFloatingPointRange<Float> {
    return state.value
}

private fun readCount(state: MutableIntState): Int {
    return state.intValue
}

private fun readRatio(state: MutableDoubleState): Double {
    return state.doubleValue
}

private fun readFirstFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeFirstFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSecondFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSecondFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readThirdFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeThirdFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Returns the lambda held at the time of the call, so callers run whatever was stored last.
 */
fun readCallback(state: MutableState<() -> Unit>): () -> Unit {
    return state.value
}

// Passes only the values whose flag is set; with no flag set, onNothingSelected runs instead.
fun submitSelection(
    onNothingSelected: () -> Unit,
    onSubmit: (ClosedFloatingPointRange<Float>?, Int?, Double?) -> Unit,
    firstFlag: MutableState<Boolean>,
    secondFlag: MutableState<Boolean>,
    thirdFlag: MutableState<Boolean>,
    range: MutableState<ClosedFloatingPointRange<Float>>,
    count: MutableIntState,
    ratio: MutableDoubleState,
) {
    if (
        !readFirstFlag(firstFlag) &&
        !readSecondFlag(secondFlag) &&
        !readThirdFlag(thirdFlag)
    ) {
        onNothingSelected()
    } else {
        // Each flag is checked again here to pick a value or null. Example: with only secondFlag
        // set and count 3, this calls onSubmit(null, 3, null).
        onSubmit(
            if (readFirstFlag(firstFlag)) {
                readRange(range)
            } else {
                null
            },
            if (readSecondFlag(secondFlag)) {
                readCount(count)
            } else {
                null
            },
            if (readThirdFlag(thirdFlag)) {
                readRatio(ratio)
            } else {
                null
            },
        )
    }
}

/**
 * The first and second handlers for each value have the same body. A handler must be used, rather
 * than a direct write, or the flag stays false and the value is dropped on submit.
 */
fun onFirstRangeChanged(
    range: MutableState<ClosedFloatingPointRange<Float>>,
    firstFlag: MutableState<Boolean>,
    it: ClosedFloatingPointRange<Float>,
) {
    setRangeValue(range, it)
    writeFirstFlag(firstFlag, true)
}

fun onFirstCountChanged(
    count: MutableIntState,
    secondFlag: MutableState<Boolean>,
    it: Int,
) {
    setCountValue(count, it)
    writeSecondFlag(secondFlag, true)
}

fun onFirstRatioChanged(
    ratio: MutableDoubleState,
    thirdFlag: MutableState<Boolean>,
    it: Double,
) {
    setRatioValue(ratio, it)
    writeThirdFlag(thirdFlag, true)
}

/**
 * All four invoke functions do the same thing and read the callback state each time they are
 * called.
 */
fun invokeFirstCallback(callback: MutableState<() -> Unit>) {
    readCallback(callback)()
}

fun invokeSecondCallback(callback: MutableState<() -> Unit>) {
    readCallback(callback)()
}

fun onSecondRangeChanged(
    range: MutableState<ClosedFloatingPointRange<Float>>,
    firstFlag: MutableState<Boolean>,
    it: ClosedFloatingPointRange<Float>,
) {
    setRangeValue(range, it)
    writeFirstFlag(firstFlag, true)
}

fun onSecondCountChanged(
    count: MutableIntState,
    secondFlag: MutableState<Boolean>,
    it: Int,
) {
    setCountValue(count, it)
    writeSecondFlag(secondFlag, true)
}

fun onSecondRatioChanged(
    ratio: MutableDoubleState,
    thirdFlag: MutableState<Boolean>,
    it: Double,
) {
    setRatioValue(ratio, it)
    writeThirdFlag(thirdFlag, true)
}

fun invokeThirdCallback(callback: MutableState<() -> Unit>) {
    readCallback(callback)()
}

fun invokeFourthCallback(callback: MutableState<() -> Unit>) {
    readCallback(callback)()
}

/*
 * Stores only the middle argument, the height, in quHeight. The first and third arguments are
 * ignored.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.runtime.MutableState

/**
 * 展开题卡高度
 */
class ExpandQuHeightUpdater(private val quHeight: MutableState<Int>) : (Int, Int, Int) -> Unit {
    override fun invoke(first: Int, height: Int, third: Int) {
        quHeight.value = height
    }
}

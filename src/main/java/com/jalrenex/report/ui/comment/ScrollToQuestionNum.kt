/*
 * Scrolls a lazy list to the entry whose questionNum matches the selection, and returns early when
 * the list is empty or has no match. With the swipe hint on, it first scrolls 500 pixels one way
 * and back, then animates to the item. Without the hint, it scrolls only when the match is past
 * the first entry. Each step waits 500 ms before it runs.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

import com.jalrenex.report.entity.comment.QuestionNumEntity

import kotlinx.coroutines.delay

/**
 * 滚动到指定题号
 * @param questionNumList 题号列表
 * @param isShowSwipeHint 是否展示滑动提示
 * @param scrollState 列表状态
 * @param selectedQuestionNum 选中的题号
 */
suspend fun scrollToQuestionNum(
    questionNumList: List<QuestionNumEntity>,
    isShowSwipeHint: Boolean,
    scrollState: LazyListState,
    selectedQuestionNum: String
) {
    val index = questionNumList.indexOfFirst { it.questionNum == selectedQuestionNum }
    val limit = 500f
    val onceTime = 500L
    when {
        questionNumList.isEmpty() -> return
        index < 0 -> return
        isShowSwipeHint -> {
            // Example with 9 entries: lastIndex / 2 is 4, so indices 0–3 scroll by -500 then +500,
            // and indices 4 and up scroll by +500 then -500.
            val isLeft = index < questionNumList.lastIndex / 2
            val left = if (isLeft) -limit else limit
            val right = if (isLeft) limit else -limit
            // 1. 先向左（右）滚动，展示水平滑动区域（无感知过渡）
            delay(onceTime)
            scrollState.animateScrollBy(left)
            // 2. 在向右（左）滚动，回到起始点
            delay(onceTime)
            scrollState.animateScrollBy(right)
            // 3. 滚动到对应题号位置
            delay(onceTime)
            scrollState.animateScrollToItem(index)
        }

        // Index 0 falls through to the else branch and gets no scroll.
        index > 0 -> {
            // 4. 不展示水平滑动区域时，直接滚动到对应题号位置
            delay(onceTime)
            scrollState.animateScrollToItem(index)
        }

        else -> return
    }
}

/*
 * Reloads through requestQuestionWhole when isWhole is true, otherwise through
 * requestWrongQuestion.
 */
package com.jalrenex.homework.vm

internal suspend fun StuHomeworkCmtDetailVM.toggleWrongQuestionDetail() {
    if (internalState.value.isWhole) {
        requestQuestionWhole()
    } else {
        requestWrongQuestion()
    }
}

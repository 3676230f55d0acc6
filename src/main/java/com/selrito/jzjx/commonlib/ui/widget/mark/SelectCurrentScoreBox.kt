/*
 * Once image loading is not in progress, it selects the score box for the current question number
 * on the current mark view.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.runtime.State

import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver

/**
 * ui镜像：加载完成后选中当前题的分数框。
 */
internal fun MarkContainerView.selectCurrentScoreBox(
    loadingState: State<LegacyMarkDriver.Loading>,
    internalState: State<LegacyMarkDriver.Internal>,
) {
    if (!loadingState.value.isLoadingImage) { // 图片加载完成后再选中
        // post runs this on a later main-thread turn, and currentMarkView is read again there
        // because it may have changed or become null.
        currentMarkView?.post {
            currentMarkView?.selectedScoreBox(internalState.value.currentQuestionNum)
        }
    }
}

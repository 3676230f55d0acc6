/*
 * Forwards a page scroll-state change to markVM to commit the current page's score.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

/**
 * ui镜像：翻页滚动状态变化时提交当前页分数。
 */
internal suspend fun MarkContainerView.commitScoreOnPageScrollChange() {
    markVM.commitScoreOnPage()
}

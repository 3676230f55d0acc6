package com.selrito.jzjx.commonlib.ui.activity.mark

/**
 * 关闭当前阅卷可选模式页面的动作。
 *
 * 该类在点击时调用 Activity#finish 结束 MarkOptionalActivity。
 *
 * @property activity 当前的 [MarkOptionalActivity] 实例，用于执行页面关闭操作。
 */
class FinishAction(
    private val activity: MarkOptionalActivity
) : () -> Unit {
    /**
     * 执行关闭当前页面的动作。
     *
     * 该方法直接调用构造时传入的 [MarkOptionalActivity.finish]。
     */
    override fun invoke() {
        // Closing the page ends the activity directly, without sending any event through the view
        // model first.
        activity.finish()
    }
}

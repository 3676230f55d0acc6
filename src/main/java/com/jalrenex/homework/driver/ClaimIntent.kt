package com.jalrenex.homework.driver

/**
 * Closed set of claim actions, so a when over it can be exhaustive. Confirm's equality depends on
 * its onFinish lambda; Previous and Next carry no index.
 */
sealed class ClaimIntent {
    /**
     * 初始化认领
     *
     * @property homeworkID 作业Id
     * @property classNum 班级号
     */
    data class InitClaim(val homeworkID: Int, val classNum: String) : ClaimIntent()

    /**
     * 初始化重新认领
     *
     * @property homeworkID 作业Id
     */
    data class InitRepeat(val homeworkID: Int) : ClaimIntent()

    /**
     * 确认开始认领
     */
    data class Confirm(val onFinish: () -> Unit) : ClaimIntent()

    /**
     * 显示确认弹窗
     *
     * @property isShow 是否显示弹窗
     */
    data class ShowConfirm(val isShow: Boolean) : ClaimIntent()

    /**
     * 跳转上一个认领条目
     */
    data object Previous : ClaimIntent()

    /**
     * 跳转下一个认领条目
     */
    data object Next : ClaimIntent()

}

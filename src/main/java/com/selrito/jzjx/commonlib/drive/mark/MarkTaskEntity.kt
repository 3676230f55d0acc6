/*
 * Holds one marking task's display data as an immutable value: exam and subject names, personal
 * and overall progress with their text, the action button's state and label, the question list,
 * and flags for class marking and which progress bars to show.
 */
package com.selrito.jzjx.commonlib.drive.mark

/**
 * 阅卷任务信息
 */
data class MarkTaskEntity(
    /**
     * 角色
     */
    val role: Int,

    /**
     * 考试名称
     */
    val examName: String,

    /**
     * 科目名称
     */
    val subjectName: String,

    /**
     * my进度
     */
    val myProgress: Float = 0f,

    /**
     * my进度描述
     */
    val myProgressDesc: String = "我的：xx/xx",

    /**
     * 整体进度
     */
    val allProgress: Float = 0f,

    /**
     * 整体进度描述
     */
    val allProgressDesc: String = "整体：xx/xx",

    /**
     * 按钮状态（-1-未知，0-开始评阅，1-继续评阅，2-按钮置灰）
     */
    val btnState: Int = -1,

    /**
     * 按钮文本
     */
    val btnText: String = "xxx",

    /**
     * 试题列表
     */
    val quList: List<MarkTaskQuEntity> = listOf(),

    /**
     * 可阅数量
     */
    val availableCount: Int = 0,

    /**
     * 有可抢留的试题
     */
    val isOptional: Boolean = false,

    /**
     * 班级阅卷
     */
    val isClass: Boolean = false,

    /**
     * 显示我的进度
     */
    val isShowPersonalProgress: Boolean,

    /**
     * 显示整体进度。
     */
    val isShowTotalProgress: Boolean,
) {
    /**
     * Names the btnState values 0, 1 and 2; the default -1 (unknown) has no constant, so an unset
     * btnState matches none of them.
     */
    companion object {
        /** 按钮状态：开始评阅 */
        const val BTN_ENABLE = 0

        /** 按钮状态：继续评阅 */
        const val BTN_CONTINUE = 1

        /** 按钮状态：按钮置灰 */
        const val BTN_DISABLE = 2
    }
}

/*
 * Integer codes for marking, grouped into tools, panel style, size, position and content, modes,
 * roles, signs, warning kinds and statuses, commit triggers, marking types, decimal scales and
 * screen orientation, with one marker annotation per group. The groups reuse the same numbers; for
 * example, 1 is TOOL_CORRECT, ROLE_FIRST, SIGN_GOOD and WARN_CONTENT. So a value's meaning comes
 * only from the field or parameter that holds it.
 */
package com.selrito.jzjx.commonlib.enums

object MarkingInfo {
    const val TOOL_CORRECT = 1
    const val TOOL_CORRECT_HALF = 2
    const val TOOL_WRONG = 3
    const val TOOL_TEXT = 4
    const val TOOL_LINE = 5
    const val TOOL_ERASER = 6

    const val PANEL_STYLE_SINGLE = 0
    const val PANEL_STYLE_DOUBLE = 1
    const val PANEL_SIZE_SMALL = 0
    const val PANEL_SIZE_MEDIUM = 1
    const val PANEL_SIZE_LARGE = 2

    const val MODE_DEF = 0
    const val MODE_RECALL = 1
    const val MODE_ARBITRATION = 2//手动仲裁
    const val MODE_BACK = 3
    const val MODE_CLASS = 4//课堂检测

    const val ROLE_FIRST = 1
    const val ROLE_SECOND = 2
    const val ROLE_THIRD = 3

    /**
     * ROLE_ARBITRATE continues the role numbering at 4, after ROLE_FIRST to ROLE_THIRD.
     */
    const val ROLE_ARBITRATE = 4

    const val PANEL_POS_DOWN = 0
    const val PANEL_POS_RIGHT = 1

    const val SIGN_GOOD = 1
    const val SIGN_ERROR = 2
    const val SIGN_ELSE = 3

    const val WARN_CONTENT = 1
    const val WARN_DIM = 2
    const val WARN_POSITION = 3
    const val WARN_SUBJECT = 4
    const val WARN_DUPLICATE = 5
    // 警告状态

    const val WARN_STATUS_UNTREATED = 0// 未处理
    const val WARN_STATUS_PROCESSED = 1 // 已处理
    const val WARN_STATUS_REFUSE = 2//拒绝
    const val WARN_STATUS_REVISE = 3//修改

    const val COMMIT_SCORE = 0
    const val COMMIT_BTN = 1
    const val COMMIT_SWIPE = 2
    const val COMMIT_PAGE = 3
    const val COMMIT_AUTO = 4

    /**
     * Marking types skip 1; only 0 and 2 are defined.
     */
    const val MARKING_TYPE_ANNOTATION = 0//背批
    const val MARKING_TYPE_ONE_KEY = 2//一键

    const val MARKING_SCALE_ROUND_DOWN = 1//四舍五入
    const val MARKING_SCALE_ONE = 2//保留一位小数
    const val MARKING_SCALE_TWO = 3//保留两位小数


    const val ORIENTATION_LANDSCAPE = 0//横屏
    const val ORIENTATION_PORTRAIT = 1//竖屏

    const val PANEL_SIGN = 1
    const val PANEL_RECALL = 2
    const val PANEL_SCORE_FULL = 3
    const val PANEL_SCORE_ZERO = 4

    /**
     * These annotations carry no value list or checks, so they only label which group a parameter
     * belongs to. SOURCE retention drops them at compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingTool

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingPanelStyle

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingRole

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingPanelIntent

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingPanelSize

    /**
     * Unlike the others, RUNTIME retention keeps this annotation in the class file, so reflection
     * can read it.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CommitScoreIntent

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingSign

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingMode

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingWarn

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingWarnStatus

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingType


    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingNumberScale


    @Retention(AnnotationRetention.SOURCE)
    annotation class ScreenOrientation

    @Retention(AnnotationRetention.SOURCE)
    annotation class MarkingPanelPos
}

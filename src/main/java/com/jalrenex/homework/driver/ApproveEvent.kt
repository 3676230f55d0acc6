/*
 * Defines the closed set of actions the homework approval screen can dispatch, with each subclass
 * carrying only the data its action needs. Actions with no payload are data objects, so one shared
 * instance serves every dispatch. ConfirmInput and GetOriginalUrl carry callbacks, which lets the
 * handler report a result straight back to the sender instead of through shared state. Because the
 * hierarchy is sealed, a when expression over an ApproveEvent can be exhaustive without an else
 * branch, and adding a subclass makes every such when fail to compile until it handles the new
 * case.
 */
package com.jalrenex.homework.driver

import com.jalrenex.homework.entity.approve.ClassEntity
import com.jalrenex.homework.entity.approve.ClassQuestionEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * Data-class subclasses get value equality and copy. In ConfirmInput and GetOriginalUrl the lambda
 * field also takes part in equals, so two events with the same student and value compare equal
 * only when they hold the same callback instance. Optional fields such as ShowInputMask.entity and
 * ShowAiComment.recordStudentID default to null, so a caller can send the flag alone.
 */
sealed class ApproveEvent {
    /**
     * 初始化
     */
    data class Init(val homeworkID: Int): ApproveEvent()

    /**
     * 刷新左侧班级列表
     */
    data object RefreshExpandClass: ApproveEvent()

    /**
     * 展开具体班级
     */
    data class ExpandClass(val cls: ClassEntity): ApproveEvent()

    /**
     * 选择题目切换
     */
    data class SelectedFilter(val item: FilterItemEntityV2): ApproveEvent()

    /**
     * 刷新学生列表
     * @param isRefresh 是否下拉刷新
     */
    data class RefreshStudent(val isRefresh: Boolean): ApproveEvent()

    /**
     * 全选学生
     */
    data class SelectAllStudent(val isAll: Boolean): ApproveEvent()

    /**
     * RefreshView刷新
     * 刷新展开班级或更新题目
     */
    data class RefreshQuestion(val cls: ClassEntity, val question: ClassQuestionEntity?): ApproveEvent()

    /**
     * 选择学生
     */
    data class SelectStudent(val student: StudentEntity): ApproveEvent()

    /**
     * 方向
     * @param isLandscape true为横屏 false为竖屏
     */
    data class ScreenOrientation(val isLandscape: Boolean): ApproveEvent()

    /**
     * 显示输入框
     */
    data class ShowInputMask(val isShow: Boolean, val entity: StudentEntity? = null): ApproveEvent()

    /**
     * 答案输入确定
     */
    data class ConfirmInput(val entity: StudentEntity, val value: String, val isFinished: (Boolean) -> Unit): ApproveEvent()

    /**
     * 获取原答案
     */
    data class GetOriginalUrl(val student: StudentEntity, val onFinish: (List<String>) -> Unit): ApproveEvent()

    /**
     * 横屏编辑
     */
    data class SelectMode(val isNormalMode: Boolean): ApproveEvent()

    /**
     * 是否显示换座
     */
    data class ShowExchange(val isShow: Boolean): ApproveEvent()

    /**
     * 确定换座
     */
    data object ConfirmExchange: ApproveEvent()

    /**
     * 是否显示旋转图片
     */
    data class ShowRotateImage(val isShow: Boolean): ApproveEvent()

    /**
     * 是否显示选项编辑
     */
    data class ShowOptionEdit(val isShow: Boolean): ApproveEvent()

    /**
     * 是否显示滑动遮罩
     */
    data class ShowSpinnerMask(val isShow: Boolean): ApproveEvent()

    /**
     * 确认旋转图片
     */
    data object ConfirmRotate : ApproveEvent()

    /**
     * 确认修改选项得分
     */
    data class ConfirmOptionEdit(val answer: String, val optionCount: Int) : ApproveEvent()

    /**
     * 放大学生列表
     * @param portraitCount 竖屏row个数
     * @param landscapeCount 横屏row个数
     */
    data class SetRowCountHandle(val portraitCount: Int, val landscapeCount: Int): ApproveEvent()

    /**
     * 提交批改
     */
    data object SubmitNormal: ApproveEvent()

    /**
     * 提交元素编辑结果
     */
    data object SubmitEdit: ApproveEvent()

    /**
     * 通知主页面做一些操作
     */
    data class NotifyPage(val currentPage: Int): ApproveEvent()

    /**
     * 是否显示智能分析
     */
    data class ShowAnalysis(val isShow: Boolean): ApproveEvent()

    /**
     * 是否显示题目信息
     */
    data class ShowQuestionNum(val isShow: Boolean): ApproveEvent()

    /**
     * 是否显示AI评语
     */
    data class ShowAiComment(val isShow: Boolean, val recordStudentID:Int?= null,val studentName :String =""): ApproveEvent()
}

/*
 * Defines every action the progress screen can send to its handler, as one sealed hierarchy so a
 * `when` over ProgressIntent can cover each case without an else branch. Objects carry no data and
 * stand for plain triggers such as loading, refreshing or confirming a filter. Data classes carry
 * what the handler needs: a clicked entity, exam and subject ids with a scoring mode, a show or
 * hide flag, or a nullable filter item.
 */
package com.jalrenex.marking.driver

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.entity.ProgressSubjectEntity

/**
 * Intent 设计
 * 1.初始化列表数据
 * 2.点击Item数据，比如点击某个科目，显示其下对应的小题数据
 * 3.初始化小题数据
 * 4.初始化学校维度
 * 5.初始化班级维度
 * 6.显示选题维度蒙层
 * 7.确认选题维度蒙层点击事件
 * 8.选择选题维度类型
 * 9.显示选择教师蒙层
 * 10.选择老师
 * 11.确认老师点击事件
 * 12.显示分组蒙层
 * 13.选择分组
 * 14.确认分组点击事件
 * 15.点击题目提示
 * 16.点击学校申请提示
 * 17.点击班级申请提示
 * 18.点击学校，显示该学校对应的小题数据
 * 19.班级点击，显示该班级的小题数据
 * 20. 刷新选题维度
 */
sealed class ProgressIntent() {
    // 初始化列表数据
    data object InitList : ProgressIntent()

    // 点击Item数据，比如点击某个科目，显示其下对应的小题数据
    data class ClickSubject(val entity: ProgressSubjectEntity) : ProgressIntent()

    // 初始化小题数据
    data class InitDetail(val examID : Int, val subjectID :Int , val scoringMode: Int) : ProgressIntent()

    // 初始化学校维度
    data object RefreshSchool : ProgressIntent()

    // 初始化班级维度
    data object RefreshGroup : ProgressIntent()

    // 刷新题目维度
    data object RefreshDetail : ProgressIntent()

    // 显示选题维度蒙层
    data class ShowSchoolFilter(val isShow: Boolean) : ProgressIntent()

    // 显示分组蒙层
    data class ShowGroupFilter(val isShow: Boolean) : ProgressIntent()

    // 显示选择教师蒙层
    data class ShowTeacherFilter(val isShow: Boolean) : ProgressIntent()

    // 确认选题维度蒙层点击事件 选题维度
    data object ConfirmSchoolFilter : ProgressIntent()

    // 确认分组点击事件
    data object ConfirmGroupFilter : ProgressIntent()

    // 确认老师点击事件
    data object ConfirmTeacherFilter : ProgressIntent()

    // 选择选题维度类型
    data class SelectSchoolFilter(val item: FilterItemEntityV2?): ProgressIntent()

    // 选择分组类型
    data class SelectGroupFilter(val item: FilterItemEntityV2?) : ProgressIntent()

    // 选择老师
    data class SelectTeacherFilter(val item: FilterItemEntityV2?) : ProgressIntent()

    /**
     * Each of the three hint intents carries only a visibility flag, so showing and hiding a hint
     * use the same type with true or false.
     */
    data class ShowHintQuestion(val isShow: Boolean) : ProgressIntent()
    data class ShowHintSchool(val isShow: Boolean) : ProgressIntent()
    data class ShowHintGroup(val isShow: Boolean) : ProgressIntent()

    /**
     * ClickGroup and ClickSchool carry the same Detail type, so only the intent type tells the
     * handler which dimension was clicked.
     */
    data class ClickGroup(val entity: ProgressDetailEntity.Detail) : ProgressIntent()
    data class ClickSchool(val entity: ProgressDetailEntity.Detail) : ProgressIntent()
    /**
     * The Int type travels beside the Type entity rather than being read from it.
     */
    data class ClickType(val type: Int, val entity: ProgressDetailEntity.Type) : ProgressIntent()
    /**
     * These three objects carry no payload, so a handler must take any needed data from state it
     * already holds.
     */
    data object ShowPartQuestionSchool: ProgressIntent()
    data object ShowPartQuestionGroup: ProgressIntent()
    data object ShowPartQuestionTeacher : ProgressIntent()
}

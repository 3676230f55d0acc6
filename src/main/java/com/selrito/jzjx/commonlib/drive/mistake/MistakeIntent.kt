/*
 * Models the mistake-question screen's actions as a closed set of messages: managing filters,
 * switching subject, refreshing, expanding a question, opening a video, changing bucket membership
 * and updating a question's correction status.
 */
package com.selrito.jzjx.commonlib.drive.mistake

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity

/**
 * Because the class is sealed, a when over it can be exhaustive. Actions without data are data
 * objects. OpenVideo holds a lambda, so two OpenVideo intents with the same id are unequal when
 * their callbacks are different instances.
 */
sealed class MistakeIntent {
    /**
     * 请求筛选条件
     */
    data object RequestFilter : MistakeIntent()

    /**
     * 选取学科
     */
    data class SelectSubject(val subjectID: Int) : MistakeIntent()

    /**
     * 恢复刷新
     */
    data object ResumeRefresh : MistakeIntent()

    /**
     * 拓展
     */
    data class ExpandQuestion(
        val entity: MistakeQuestionEntity,
        val type: Int
    ) : MistakeIntent()

    /**
     * 确认筛选
     */
    data object ConfirmFilter : MistakeIntent()

    /**
     * 选取筛选条件
     */
    data class SelectFilter(val item: FilterItemEntityV2?) : MistakeIntent()

    /**
     *展示筛选框
     */
    data class ShowFilter(val isShow: Boolean) : MistakeIntent()


    /**
     * 点击播放视频
     */
    data class OpenVideo(val id: Int, val onVideo: (String) -> Unit) : MistakeIntent()

    /**
     * 添加到收藏篮
     */
    data class AddToBucket(val entity: MistakeQuestionEntity) : MistakeIntent()

    /**
     * 移除到收藏篮
     */
    data class RemoveToBucket(val entity: MistakeQuestionEntity) : MistakeIntent()

    /**
     * 刷新题目的订正状态
     */
    data class RefreshCorrect(val questionID: Int, val isCorrect: Boolean) : MistakeIntent()
}

/*
 * Lists the question intents as a sealed type, so an exhaustive when must cover each one: two
 * initialise with data, and two are argument-free singletons.
 */
package com.jalrenex.lib.driver

/**
 * InitLocal's fields are nullable, unlike those of Init, so any of them may be absent.
 */
sealed class QuestionIntent {

    /**
     * 常规初始化
     */
    data class Init(
        val mode: Int,
        val quID: Int,
        val isCorrect: Boolean,
        val isSelected: Boolean,
        val originQuestion: String
    ) : QuestionIntent()

    /**
     * 本地题组初始化
     */
    data class InitLocal(
        val mode: Int,
        val question: String?,
        val answer: String?,
        val analysis: String?,
        val analyse: String?,
        val ability: String?,
        val source: String?
    ) : QuestionIntent()

    /**
     * 改错
     */
    data object CorrectMistake : QuestionIntent()

    /**
     * 选题做题
     */
    data object SelectQuestion : QuestionIntent()

}

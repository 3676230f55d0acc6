package com.jalrenex.homework.bean

/**
 * comment  点评  issue   错误  sentence   语句  suggestion   建议
 */
data class CompositeSentence(


    val issue: String?,
    val sentence: String?,
    val suggestion: String?,
    val comment: String?
)

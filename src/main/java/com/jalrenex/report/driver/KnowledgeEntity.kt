package com.jalrenex.report.driver

/**
 * 知识点分析实体类
 */
data class KnowledgeEntity(
    val knowledge : String,
    val score : String,
    val personalRate : Float?,
    val classRate : Float?,
    val techClassRate : Float?,
    val gradeRate : Float?,
    val unionRate : Float?
)

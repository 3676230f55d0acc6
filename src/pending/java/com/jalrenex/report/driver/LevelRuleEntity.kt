package com.jalrenex.report.driver

/**
 * level, title and desc are plain non-null strings with no defaults.
 */
data class LevelRuleEntity(
    val level: String,
    val title: String,
    val desc: String
)

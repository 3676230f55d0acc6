package com.jalrenex.report.driver

/**
 * title, subTitle and def are plain non-null strings with no defaults.
 */
data class LevelRuleEntity(
    val title: String,
    val subTitle: String,
    val def: String
)

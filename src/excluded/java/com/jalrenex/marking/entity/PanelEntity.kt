package com.jalrenex.marking.entity

/**
 * Panel数据类型
 */
sealed class PanelEntity {

    /**
     * 意图
     */
    data class IntentEntity(val id: Int, val label: String, val icon: Int) : PanelEntity()

    /**
     * 分数
     */
    data class ScoreEntity(val label: String, val score: Double, val isSelected: Boolean = false) : PanelEntity()

}

package com.jalrenex.marking.entity.marking

import com.jalrenex.marking.emuns.marking.PanelIntent

/**
 * 批阅界面评分面板的实体类
 * */
sealed class PanelEntity {

    /**
     * 意图按钮
     * @param intent 意图类型
     * @param label 显示文本
     * @param icon 显示图标
     * */
    data class Intent(
        val intent: PanelIntent,
        val label: String,
        val icon: Int? = null
    ) : PanelEntity()

    /**
     * 评分结果
     * @param label 显示文本
     * @param score 分数
     * */
    data class Score(
        val label: String,
        val score: Double
    ) : PanelEntity()

}

/*
 * Describes the two filter actions: starting in a given mode and choosing a filter item.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.entity.FilterItemEntityV2

// 筛选功能Intent
sealed class TaskFilterIntent {
    data class Init(val mode: Int) : TaskFilterIntent() // 初始化
    data class SelectedFilter(val entity: FilterItemEntityV2) : TaskFilterIntent() // 选择筛选项
}

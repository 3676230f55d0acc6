package com.jalrenex.lib.entity

/**
 * description: 筛选项[FilterEntity.filterItemList]的一项，比如"全部"、"小学"、"中学"
 *
 * @param [parentID] 父筛选条件ID
 * @param [id] 筛选项ID
 * @param [name] 筛选项要显示在UI上的名称
 * @param [isSelected] 该筛选项是否被选中
 */
data class FilterItemEntity(
    val parentID: Int,
    val id: Int,
    val name: String,
    val isSelected: Boolean = false
) {

    companion object {

        /**
         * Same value as FilterEntity.EMPTY. Child ids must avoid -1, or they collide with "All"
         * when it is selected.
         */
        const val ALL = -1

    }

}

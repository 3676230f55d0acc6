/*
 * Models one filter condition on a page: an ID, a display name, its list of FilterItemEntity
 * options and how many options fit in one row. The companion holds integer constants for condition
 * IDs and builders that turn (id, name) pairs into items tagged with the parent ID. Each builder
 * marks as selected any item whose ID equals the requested default. genFilterWithAll and
 * genFilterItemListWithAll put an "all" item first; genFilter does not.
 */
package com.jalrenex.lib.entity

import androidx.compose.runtime.mutableStateListOf

/**
 * description: 筛选条件
 *
 * @param [id] 筛选条件ID
 * @param [name] 筛选条件名称
 * @param [filterItemList] 筛选条件项
 * @param [spanCount] 一行筛选项数
 */
data class FilterEntity(
    val id: Int,
    val name: String,
    val filterItemList: List<FilterItemEntity>,
    val spanCount: Int = 1
) {

    companion object {

        // To create FilterEntity
        const val LEVEL = 0
        const val SUBJECT = 1
        const val EDITION = 2
        const val TIME = 3
        const val REGISTER = 4
        const val CLASS = 5
        const val GRADE = 6
        const val YEAR = 7
        const val STUDENT = 8
        const val STATUS = 9
        const val SORT_TYPE = 10
        const val MODE = 11
        const val TYPE = 12
        const val RATE = 13
        const val MENU = 14
        const val FREQUENCY = 15
        const val ROLE = 16
        const val SORT_ORDER = 17

        const val MAX = 18
        const val MIN = 19
        const val EMPTY = -1

        /**
         * Placeholder condition with ID -1, the same value as EMPTY, an empty name and no items.
         */
        fun empty() = FilterEntity(-1, "", emptyList())

        fun empty(parentID: Int, parentName: String) = FilterEntity(parentID, parentName, emptyList())
        
        fun genFilterItemListWithAll(
            parentID: Int,
            allName: String = "全部",
            isSelected: Boolean = true,
            filterItemList: List<FilterItemEntity>,
        ): MutableList<FilterItemEntity> = filterItemList.toMutableList().apply {
            // Index 0 puts the "all" item first. toMutableList copies the input, so the caller's
            // list is left unchanged. Existing items keep their own isSelected, so if isSelected
            // is true and another item is already selected, two items end up selected.
            add(0, FilterItemEntity(parentID, FilterItemEntity.ALL, allName, isSelected))
        }

        /**
         * 生成带有"全部"筛选项的页面筛选数据实体
         *
         * @param [parentID] 父筛选条件ID
         * @param [parentName] 父筛选条件名称
         * @param [allName] "全部"的名称，不传的话默认是"全部"
         * @param [allID] "全部"的筛选条件ID，不传默认是[FilterItemEntity.ALL]
         * @param [defSelectedID] 默认被选中的筛选项ID，可以为null
         * @param [children] 子筛选条件，用 "id" to "name" 告诉构造函数就行
         * @return [FilterEntity]
         */
        fun genFilterWithAll(
            parentID: Int,
            parentName: String,
            allName: String = "全部",
            allID: Int = FilterItemEntity.ALL,
            defSelectedID: Int? = allID,
            spanCount: Int = 1,
            children: List<Pair<Int, String>>,
        ): FilterEntity {
            // Backed by a Compose snapshot state list rather than a plain list, so composables
            // that read it observe it.
            val filterItemList = mutableStateListOf<FilterItemEntity>()

            // Example: with the default allID -1 and defSelectedID left as allID, the "all" item
            // is selected; with defSelectedID 3, only the child with ID 3 is selected; with null,
            // nothing is selected.
            filterItemList.add(FilterItemEntity(parentID, allID, allName, defSelectedID == allID))
            filterItemList.addAll(
                children.map { (childID, childName) ->
                    FilterItemEntity(parentID, childID, childName, childID == defSelectedID)
                }
            )

            return FilterEntity(parentID, parentName, filterItemList, spanCount)
        }

        /**
         * 生成不带"全部"筛选项的页面筛选数据实体
         *
         * @param [parentID] 父筛选条件ID
         * @param [parentName] 父筛选条件名称
         * @param [defSelectedID] 默认被选中的筛选项ID，可以为null，没有的话默认就不选
         * @param [children] 子筛选条件，用 "id" to "name" 告诉构造函数就行
         * @return [FilterEntity]
         */
        fun genFilter(
            parentID: Int,
            parentName: String,
            defSelectedID: Int? = null,
            spanCount: Int = 1,
            children: List<Pair<Int, String>>,
        ): FilterEntity {
            val filterItemList = mutableStateListOf<FilterItemEntity>()

            // With the default null, no childID can equal defSelectedID, so no item starts
            // selected. Duplicate child IDs matching the default would all be selected.
            filterItemList.addAll(
                children.map { (childID, childName) ->
                    FilterItemEntity(parentID, childID, childName, childID == defSelectedID)
                }
            )

            return FilterEntity(parentID, parentName, filterItemList, spanCount)
        }

    }

}

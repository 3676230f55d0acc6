/*
 * Models a filter group whose options all share the group's parent ID, and looks up options by the
 * parentID, id and key triple while ignoring the name. The companion factories turn Triple(id,
 * name, key) entries into options, optionally putting an "all" option first, and the list-building
 * ones keep options in a Compose snapshot state list; findSameOrFirst and findSameOrLast build on
 * findSame to fall back to an end of the list.
 */
package com.jalrenex.lib.entity

import androidx.compose.runtime.mutableStateListOf

data class FilterEntityV2(
    /**
     * 父类型ID
     */
    val id: Int,
    /**
     * 名称
     */
    val name: String,
    /**
     * 对父类型的描述
     */
    val desc: String = "",
    /**
     * 一级类型列表
     */
    val children: List<FilterItemEntityV2>,

    val spanCount: Int = 1,
) {
    /**
     * Looks only at children, so a named group with no options still counts as empty.
     */
    val isEmpty: Boolean
        get() = children.isEmpty()

    /**
     * False for a null item; the name is not compared, and key uses equals, so key 1 and key "1"
     * differ.
     */
    fun contains(item: FilterItemEntityV2?): Boolean {
        return children.any {
            item != null && it.parentID == item.parentID && it.id == item.id && it.key == item.key
        }
    }

    fun findSame(item: FilterItemEntityV2?): FilterItemEntityV2? {
        return children.find {
            item != null && it.parentID == item.parentID && it.id == item.id && it.key == item.key
        }
    }

    /**
     * A null or unmatched item gives the first option, such as the all option that a
     * genFilterWithAll group starts with; the result is null only when children is empty.
     */
    fun findSameOrFirst(item: FilterItemEntityV2?): FilterItemEntityV2? {
        return findSame(item) ?: children.firstOrNull()
    }

    fun findSameOrLast(item: FilterItemEntityV2?): FilterItemEntityV2? {
        return findSame(item) ?: children.lastOrNull()
    }

    companion object {
        /**
         * EMPTY is the id of the no-argument empty(); the rest run from 0 to 37 with no repeats.
         */
        const val EMPTY = -1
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
        const val SORT = 10
        const val MODE = 11
        const val TYPE = 12
        const val RATE = 13
        const val MENU = 14
        const val FREQUENCY = 15
        const val ROLE = 16
        const val COMBINATION = 17
        const val POSITION = 18
        const val ADD_ON = 19

        const val FILE = 20
        const val QUESTION = 21
        const val CATEGORY = 22
        const val SOURCE = 23
        const val CLASS_TECH = 24
        const val SCHOOL = 25
        const val DIMENSION = 26

        const val ORDER = 27
        const val MAX = 28
        const val MIN = 29
        const val DIFFICULTY = 30
        const val REGION = 31
        const val COUNTRY = 32
        const val PROVINCE = 33
        const val CITY = 34
        const val GROUP = 35
        const val NAVIGATION = 36
        const val RANGE = 37

        fun genFilterItemListWithAll(
            parentID: Int, allName: String = "全部", filterItemList: List<FilterItemEntityV2>
        ): List<FilterItemEntityV2> {
            // Works on a copy, so the caller's list is unchanged; [A, B] becomes [all, A, B], the
            // new item having id -1 and no key.
            return filterItemList.toMutableList().apply {
                this.add(0, FilterItemEntityV2(parentID, id = -1, name = allName))
            }
        }

        fun genFilterWithAll(
            parentID: Int,
            parentName: String,
            desc: String = "",
            allName: String = "全部",
            allID: Int = -1,
            allKey: Any? = null,
            spanCount: Int = 1,
            children: List<Triple<Int, String, Any?>>
        ): FilterEntityV2 {
            // The all option goes first, then each child in order with the group's parentID; for
            // example, children [(1, "X", null)] give ids [allID, 1].
            val itemList =
                mutableStateListOf(FilterItemEntityV2(parentID, allID, allName, key = allKey)).apply {
                    this.addAll(children.map { FilterItemEntityV2(parentID, it.first, it.second, it.third) })
                }
            return FilterEntityV2(parentID, parentName, desc, itemList, spanCount)
        }

        fun genFilter(
            parentID: Int,
            parentName: String = "",
            desc: String = "",
            spanCount: Int = 1,
            children: List<Triple<Int, String, Any?>>
        ): FilterEntityV2 {
            // Empty children yield a group whose isEmpty is true.
            val itemList = mutableStateListOf<FilterItemEntityV2>().apply {
                this.addAll(children.map { FilterItemEntityV2(parentID, it.first, it.second, it.third) })
            }
            return FilterEntityV2(parentID, parentName, desc, itemList, spanCount)
        }

        fun empty(): FilterEntityV2 {
            return FilterEntityV2(
                EMPTY,
                "",
                "",
                listOf()
            )
        }

        fun empty(parentID: Int, parentName: String): FilterEntityV2 {
            return FilterEntityV2(
                parentID,
                parentName,
                "",
                listOf()
            )
        }
    }
}

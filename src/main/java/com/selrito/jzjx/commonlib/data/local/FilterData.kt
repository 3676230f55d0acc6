/*
 * Describes one filter option; the sort constants group options into levels, grades, subjects,
 * classes and homework, and isSelected is the only field that can change after construction.
 */
package com.selrito.jzjx.commonlib.data.local

import java.io.Serializable

data class FilterData(
    val id: Int = ID_TITLE,
    val name: String,
    val sort: Int,
    val multiSelect: Boolean = false,
    var isSelected: Boolean = false,
    val item: Any? = null

) : Serializable {
    companion object {

        /*  ========================= ID ================================= */
        const val ID_TITLE = -100
        /**
         * All three marker ids are negative and distinct.
         */
        const val ID_EMPTY = -999
        const val ID_ALL = -200

        /*  ========================= Sort ================================= */
        const val SORT_LEVEL = 0
        const val SORT_GRADE = 1
        const val SORT_SUBJECT = 2
        const val SORT_CLASS = 3
        const val SORT_HOMEWORK = 4

    }

}

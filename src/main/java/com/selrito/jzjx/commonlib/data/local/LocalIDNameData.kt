/*
 * Pairs an id with a name for list rows, with mutable selection and spinner-open flags.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalIDNameData(
    val id: Int,
    val name: String,
    var isSelected: Boolean = false,
    var isSpinnerOpen: Boolean = false,
    val variate: Any? = null
) {
    companion object {
        const val ALL_ID = -9
        fun getAllData(): LocalIDNameData {
            return LocalIDNameData(ALL_ID, "全部")
        }

        /**
         * ALL is one shared instance, so its mutable flags are shared too; newAll builds a fresh
         * one on each call.
         */
        val ALL = getAllData()

        fun newAll(name: String = ""): LocalIDNameData {
            val actName = if (name.isBlank()) "全部" else name
            return LocalIDNameData(ALL_ID, actName)
        }
    }


}

/*
 * An option in a filter group; the key accessors parse the key's string form.
 */
package com.jalrenex.lib.entity

data class FilterItemEntityV2(
    /**
     * 父类型ID
     */
    val parentID: Int,
    /**
     * 选项id
     */
    val id: Int,
    /**
     * 名称
     */
    val name: String,

    val key: Any? = null,
) {
    /**
     * Null when key is null or unparsable: key 5 or "5" gives 5, key 5.0 gives null.
     */
    fun keyInt(): Int? {
        return key?.toString()?.toIntOrNull()
    }

    fun keyFloat(): Float? {
        return key?.toString()?.toFloatOrNull()
    }

    fun keyDouble(): Double? {
        return key?.toString()?.toDoubleOrNull()
    }

    fun keyString(): String? {
        return key?.toString()
    }

    companion object {
        /**
         * Matches the default all-option id of the FilterEntityV2 factories.
         */
        const val ALL = -1

        const val AVG = 1
        const val RATIO = 3

        const val SCORE_ORI = 1
        const val SCORE_ASI = 2


        const val FRONT = 4
        const val ONLINE = 2

        const val CLASS_TYPE_ADMIN = 1
        const val CLASS_TYPE_TECH = 2
    }
}

/*
 * Describes one dropdown option, whose id defaults to the NONE constant.
 */
package com.jalrenex.lib.entity

/**
 * 下拉
 */
data class SpinnerEntity(
    val id: Int = NONE,
    val name: String = "",
    val desc: String = "",
    val value: Any? = null
) {
    companion object {
        const val NONE = -1
        /**
         * ALL is zero, so it differs from NONE's default of minus one.
         */
        const val ALL = 0
    }
}

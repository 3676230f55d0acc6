/*
 * Sorts question type IDs by their last two digits.
 */
package com.selrito.jzjx.commonlib.utils

object QuUtil {
    /**
     * For example, 203 % 100 = 3, so that type is not subjective.
     */
    fun isQuSubjective(quTypeID: Int): Boolean =
        quTypeID % 100 !in listOf(1, 3)
}

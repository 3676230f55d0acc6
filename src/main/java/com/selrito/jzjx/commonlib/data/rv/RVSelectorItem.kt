/*
 * Contract for list items that track selection and supply their displayed text.
 */
package com.selrito.jzjx.commonlib.data.rv

interface RVSelectorItem {
    var isSelected: Boolean
    fun displayContent(): String
}

/*
 * A key function that maps every item, of any type, to null.
 */
package com.jalrenex.report.ui

object TempRankListDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

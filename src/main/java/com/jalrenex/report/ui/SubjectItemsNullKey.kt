/*
 * Key function that returns null for every item, whatever it holds.
 */
package com.jalrenex.report.ui

object SubjectItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

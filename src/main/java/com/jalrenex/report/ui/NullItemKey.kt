/*
 * Key function that returns null for every item it is given.
 */
package com.jalrenex.report.ui

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/*
 * Key function that returns null for every item it is given.
 */
package com.jalrenex.marking.ui.progress

object ProgressTeacherDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * A key function that ignores its item and always returns null.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

internal object SurveyDetailNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

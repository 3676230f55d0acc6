/*
 * Function object that hands any key to navigation3's defaultContentKey.
 */
package com.jalrenex.report.ui.report

import androidx.navigation3.runtime.defaultContentKey

internal object ContentKeyOf1 : (Any) -> Any {
    override fun invoke(key: Any) = defaultContentKey(key)
}

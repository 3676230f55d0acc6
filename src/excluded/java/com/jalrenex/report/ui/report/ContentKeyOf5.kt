/*
 * Function object returning defaultContentKey for whatever key it receives.
 */
package com.jalrenex.report.ui.report

import androidx.navigation3.runtime.defaultContentKey

internal object ContentKeyOf5 : (Any) -> Any {
    override fun invoke(key: Any) = defaultContentKey(key)
}

/*
 * Key function that returns null for every item, whatever its value.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

internal val NullItemKey = { _: Any? -> null }

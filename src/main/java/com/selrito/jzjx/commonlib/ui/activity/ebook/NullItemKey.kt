/*
 * Ignores its argument and always returns null, whatever the input.
 */
package com.selrito.jzjx.commonlib.ui.activity.ebook

private val NullItemKey: (Any?) -> Nothing? = { null }

/*
 * Key function that returns null for every item it is given.
 */
package com.jalrenex.lib.ui

internal object ItemsNullKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}

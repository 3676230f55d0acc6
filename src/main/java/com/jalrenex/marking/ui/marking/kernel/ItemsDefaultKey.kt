/*
 * A key function that returns null for any item and ignores its value.
 */
package com.jalrenex.marking.ui.marking.kernel

object ItemsDefaultKey : (Any?) -> Nothing? {
  override fun invoke(item: Any?) = null
}

/*
 * A content-type function that returns null for every item, whatever its value.
 */
package com.jalrenex.marking.ui.marking.kernel

object ItemsDefaultContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?) = null
}

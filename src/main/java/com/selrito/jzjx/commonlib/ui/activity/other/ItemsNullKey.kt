/*
 * Key function that returns null for every item it is given.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

object ItemsNullKey : (Any?) -> Void? {
  override fun invoke(it: Any?) = null
}

/*
 * Maps a list index to the key of the item there; out-of-range indexes throw.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

class ItemKeyAt(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
): (Int) -> Any? {
  override fun invoke(it: Int) = key(items[it])
}

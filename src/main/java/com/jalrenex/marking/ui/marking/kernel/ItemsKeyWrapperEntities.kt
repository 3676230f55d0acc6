/*
 * Turns a list index into a key by applying key to the item at that index.
 */
package com.jalrenex.marking.ui.marking.kernel

class ItemsKeyWrapperEntities(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {
  override fun invoke(index: Int) = key(items[index])
}

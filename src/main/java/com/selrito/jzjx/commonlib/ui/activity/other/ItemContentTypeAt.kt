/*
 * Maps a list index to the content type of the item at that index.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

class ItemContentTypeAt(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
): (Int) -> Any? {
  override fun invoke(it: Int) = contentType(items[it])
}

/*
 * Returns the content type for a row index by applying contentType to the item at that index; an
 * index outside items throws.
 */
package com.jalrenex.marking.ui.marking.kernel

class ItemsContentTypeWrapperRows(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  override fun invoke(index: Int) = contentType(items[index])
}

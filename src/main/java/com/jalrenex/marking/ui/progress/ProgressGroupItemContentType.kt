/*
 * Turns a per-item content-type function into an index-based one. It looks up items[index] and
 * passes that item to contentType.
 */
package com.jalrenex.marking.ui.progress

internal class ProgressGroupItemContentType : Function1<Int, Any?> {
  private val contentType: Function1<Any, Any?>

  private val items: List<Any>

  constructor(
    contentType: Function1<Any, Any?>,
    items: List<Any>
  ) {
    this.contentType = contentType
    this.items = items
  }

  override fun invoke(index: Int): Any? = contentType(items[index])
}

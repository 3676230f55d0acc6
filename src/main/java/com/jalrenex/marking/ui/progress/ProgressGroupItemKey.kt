/*
 * Turns a per-item key function into an index-based one by applying key to items[index]. An index
 * out of range throws.
 */
package com.jalrenex.marking.ui.progress

internal class ProgressGroupItemKey : Function1<Int, Any> {
  private val key: Function1<Any, Any>

  private val items: List<Any>

  constructor(
    key: Function1<Any, Any>,
    items: List<Any>
  ) {
    this.key = key
    this.items = items
  }

  override fun invoke(index: Int): Any = key(items[index])
}

/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.jalrenex.marking.ui.progress

internal object ProgressGroupNullContentType : Function1<Any?, Any?> {
  override fun invoke(item: Any?): Any? = null
}

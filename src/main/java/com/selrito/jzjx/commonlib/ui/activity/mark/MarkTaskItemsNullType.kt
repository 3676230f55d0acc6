/*
 * Content-type function that returns null for any input, so every item it is used for reports the
 * same type.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

val MarkTaskItemsNullType: (Any?) -> Any? = { null }

/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

/**
 * 列表项默认的内容类型：始终为 null。
 */
object NullContentType : Function1<Any?, Any?> {
override fun invoke(item: Any?): Any? = null
}

/*
 * Maps a lazy-list index to a content type by applying contentType to items[index].
 */
package com.jalrenex.homework.ui.stu

private class RangesContentType internal constructor(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?>
{
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}

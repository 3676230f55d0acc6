/*
 * Maps a lazy-list index to a key by applying key to items[index].
 */
package com.jalrenex.homework.ui.stu

private class RangesItemKey internal constructor(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?>
{
    override fun invoke(index: Int): Any? {
        return this.key.invoke(this.items[index])
    }
}

/*
 * Maps a lazy-list index to the content type of items[index], so an out-of-range index fails.
 */
package com.jalrenex.homework.ui.stu

private class QuestionNumsContentType internal constructor(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?>
{
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}

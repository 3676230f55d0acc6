/*
 * Key function that yields null for any item it is given.
 */
package com.jalrenex.homework.ui.stu

private object RangesNullKey : Function1<Any?, Nothing?>
{
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}

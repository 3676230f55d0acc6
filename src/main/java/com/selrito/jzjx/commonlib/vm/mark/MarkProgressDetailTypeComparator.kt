/*
 * Orders items by their MarkProgressDetailItem type, nulls first; elements of other types fail the
 * cast.
 */
package com.selrito.jzjx.commonlib.vm.mark

import com.selrito.jzjx.commonlib.data.server.mark.MarkProgressDetailItem

private class MarkProgressDetailTypeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as MarkProgressDetailItem).type,
        (b as MarkProgressDetailItem).type
    )
}

/*
 * Orders Pair values ascending by their Int first component. The second component never affects
 * the result.
 */
package com.jalrenex.report.util.newncee

import kotlin.Pair
import kotlin.comparisons.compareValues

class SchoolBalanceUnionFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Pair<Int, *>).first, (b as Pair<Int, *>).first)
    }
}

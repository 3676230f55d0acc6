/*
 * Orders values so those found in the scores list come first.
 */
package com.selrito.jzjx.commonlib.vm.mark

import kotlin.comparisons.compareValues

class ScoreDescendingComparator<T>(private val scores: List<Double>) : Comparator<T> {
    /**
     * compareValues puts false before true, so swapping the arguments ranks contained values
     * first; two contained or two absent values compare as 0.
     */
    override fun compare(a: T, b: T): Int {
        val aContains = scores.contains((a as Number).toDouble())
        val bContains = scores.contains((b as Number).toDouble())
        // 将数组里有的元素排在前面
        return compareValues(bContains, aContains)
    }
}

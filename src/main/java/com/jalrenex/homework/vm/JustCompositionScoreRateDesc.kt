/*
 * Sorts StudentStatisticStudent items by scoreRate, highest first, by passing the arguments to
 * compareValues swapped; other types fail the cast.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StudentStatisticStudent
import java.util.Comparator
import kotlin.comparisons.compareValues

class JustCompositionScoreRateDesc<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as StudentStatisticStudent).scoreRate,
            (o1 as StudentStatisticStudent).scoreRate)
    }
}

/*
 * Sorts StudentStatisticStudent items by scoreRate, lowest first, via compareValues; elements of
 * any other type make the cast throw.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StudentStatisticStudent
import java.util.Comparator
import kotlin.comparisons.compareValues

class JustCompositionScoreRateAsc<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as StudentStatisticStudent).scoreRate,
            (o2 as StudentStatisticStudent).scoreRate)
    }
}

/*
 * Sorts class statistics by correctRate, lowest first; compareValues places a null rate before any
 * non-null one.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.homework.bean.vacation.VacationClassStatisticData
import kotlin.comparisons.compareValues

internal class VacationClassCorrectRateComparator:Comparator<VacationClassStatisticData> {
    override fun compare(
        o1: VacationClassStatisticData,
        o2: VacationClassStatisticData
    ): Int {
        return compareValues(o1.correctRate,o2.correctRate)
    }
}

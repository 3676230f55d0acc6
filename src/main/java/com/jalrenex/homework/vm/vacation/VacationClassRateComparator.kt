/*
 * Sorts class statistics by rate, lowest first; compareValues ranks a null rate before any number.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.homework.bean.vacation.VacationClassStatisticData
import kotlin.comparisons.compareValues

internal class VacationClassRateComparator:Comparator<VacationClassStatisticData> {
    override fun compare(
        o1: VacationClassStatisticData,
        o2: VacationClassStatisticData
    ): Int {
        return compareValues(o1.rate,o2.rate)
    }
}

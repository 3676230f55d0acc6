/*
 * Sorts class statistics by rate, highest first: swapping o1 and o2 reverses compareValues, so
 * null rates go last.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.homework.bean.vacation.VacationClassStatisticData
import kotlin.comparisons.compareValues

internal class VacationClassRateDescComparator:Comparator<VacationClassStatisticData> {
    override fun compare(
        o1: VacationClassStatisticData,
        o2: VacationClassStatisticData
    ): Int {
        return compareValues(o2.rate,o1.rate)
    }
}

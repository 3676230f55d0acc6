/*
 * Sorts class statistics by correctRate, highest first: passing o2 before o1 reverses
 * compareValues, so null rates end up last.
 */
package com.jalrenex.homework.vm.vacation

import com.jalrenex.homework.bean.vacation.VacationClassStatisticData
import kotlin.comparisons.compareValues

internal class VacationClassCorrectRateDescComparator:Comparator<VacationClassStatisticData> {
    override fun compare(
        o1: VacationClassStatisticData,
        o2: VacationClassStatisticData
    ): Int {
        return compareValues(o2.correctRate,o1.correctRate)
    }
}

/*
 * Sorts QuestionStatisticChild items by classScoreRate, highest first, by handing compareValues
 * swapped arguments; other types fail the cast.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.QuestionStatisticChild
import java.util.Comparator
import kotlin.comparisons.compareValues

class QuestionScoreRateDesc<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as QuestionStatisticChild).classScoreRate, (o1 as QuestionStatisticChild).classScoreRate)
    }
}

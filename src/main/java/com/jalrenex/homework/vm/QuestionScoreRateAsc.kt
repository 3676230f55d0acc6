/*
 * Sorts QuestionStatisticChild items by classScoreRate, lowest first, via compareValues; elements
 * of any other type make the cast throw.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.QuestionStatisticChild
import java.util.Comparator
import kotlin.comparisons.compareValues

class QuestionScoreRateAsc<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as QuestionStatisticChild).classScoreRate, (o2 as QuestionStatisticChild).classScoreRate)
    }
}

/*
 * Sorts QuestionStatisticErrorStudent items by studentScore, highest first, by swapping the
 * arguments to compareValues; any other element type fails the cast.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.QuestionStatisticErrorStudent
import java.util.Comparator
import kotlin.comparisons.compareValues

class QuestionErrorStudentScoreDesc<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as QuestionStatisticErrorStudent).studentScore, (o1 as QuestionStatisticErrorStudent).studentScore)
    }
}

/*
 * Orders student sheet records by ascending page number via compareValues; equal page numbers
 * compare as equal.
 */
package com.jalrenex.homework.vm

import com.jalrenex.homework.bean.StudentSheetData

private class SheetPageComparator : Comparator<StudentSheetData> {
    override fun compare(
        o1: StudentSheetData,
        o2: StudentSheetData
    ): Int {
        return compareValues(o1.pageNumber, o2.pageNumber)
    }
}

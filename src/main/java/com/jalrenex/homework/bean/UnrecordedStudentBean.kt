/*
 * Wraps a nullable, mutable list of unrecorded student entries in a BaseData subclass.
 */
package com.jalrenex.homework.bean

import com.jalrenex.lib.bean.BaseData

data class UnrecordedStudentBean(val data: MutableList<UnrecordedStudentData>?) : BaseData() {
}

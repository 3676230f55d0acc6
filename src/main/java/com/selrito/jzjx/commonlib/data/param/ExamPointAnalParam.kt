/*
 * Holds twelve optional filter values as a Serializable data object, so equality, copy and
 * component functions come from the data class.
 */
package com.selrito.jzjx.commonlib.data.param

import java.io.Serializable

data class ExamPointAnalParam(
    val mode: Int = -1 ,
    val levelID:Int? = null ,
    val year:Int? = null ,
    val gradeID:Int? = null ,
    val classType:Int? = null ,
    val clsNum:String? = null ,
    val studentID:Int? = null ,
    val studentName:String? = null ,
    val subjectID:Int? = null ,
    val subjectName:String? = null ,
    val timeID:Int? = null ,
    val rangeID:Int? = null
) : Serializable

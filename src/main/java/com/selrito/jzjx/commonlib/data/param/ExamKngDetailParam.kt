/*
 * Bundles optional exam filter values into one Serializable data object, with the same twelve
 * fields as ExamPointAnalParam plus five more string fields.
 */
package com.selrito.jzjx.commonlib.data.param

import java.io.Serializable

data class ExamKngDetailParam(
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
    val rangeID:Int? = null ,
    val examPaperIDs:String? = null ,
    val knowledgeID:String? = null ,
    val knowledgeName:String? = null,
    val scoreRate:String? = null,
    val examFrequency:String? = null
) : Serializable

/*
 * Serializable grade ID plus optional student and class ID strings.
 */
package com.selrito.jzjx.commonlib.data.local

import java.io.Serializable

data class LocalPublishIntentData(val gradeId:Int,val studentIds:String?,val classIds:String?) : Serializable

/*
 * Carries one user's details; all fields are read-only except avatar, which defaults to null and
 * can be reassigned.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalUserInfoData(val userId:Int, val userName:String, val userHeader:String,
                             val userType:Int, val time:String, val level:Int, val subjectId:Int,
                             val isDisPlayTime:Boolean,var avatar:String? = null){
    companion object{
        const val USER_TYPE_STUDENT = 1
        const val USER_TYPE_TEACHER = 2
    }
}

package com.jalrenex.lib.bean.cms

import java.io.Serializable

/**
 * 批改作业- 选老师列表条目
 */
data class HwkCheckTchItem(
    var name:String,
    var phone:String,
    var subjectId:Any,
    var teacherId:Int,
    var userId:Int,
    var isSelected:Boolean=false
):Serializable

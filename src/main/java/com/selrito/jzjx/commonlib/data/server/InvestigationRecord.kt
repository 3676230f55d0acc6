package com.selrito.jzjx.commonlib.data.server

//调查记录
data class InvestigationRecord(
    val id: Int,
    val title: String,
    val description: String,
    val image: String,
    val url:String
)

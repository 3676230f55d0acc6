package com.selrito.jzjx.commonlib.data.local

/**
 * 描述: 本地图书详情的图片数据实体
 */
data class LocalBookDetailImageData(val image:String,var chapterIndex:Int,var chapterName:String)

package com.selrito.jzjx.commonlib.data.local

import java.io.Serializable

/**
 * 创建课程时用到的参数
 */
data class CreateClsParams(
        /** 课程名称 */
        val name: String,
        /** 课程密码，未设置密码时为null */
        val password: String? = null,
        /** 模版类型 */
        val templateType: Int = 1,
        /** 课程封面图 */
        var imgCover: String? = null,
        /** 课程介绍图 */
        var imgDetails: String? = null,
        /** 关联直播 */
        val relatedLive: String? = null,
        /** 直播课程类型 */
        val liveType: Int = 0,
        /** 课程章节列表 */
        val lessons: MutableList<CreateClsLesson> = ArrayList()
) : Serializable

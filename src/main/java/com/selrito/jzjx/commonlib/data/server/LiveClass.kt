package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.ILiveClassData

/**
 * 直播课的列表信息
 *
 * @param id 直播课面的id
 * @param name 直播课面的名字
 * @param userId 用户的id
 * @param type 直播课面的类型
 * @param imgCover 直播课面的封面图片
 * @param password 直播课面的密码
 * @param imgDetails 直播课面的详情图片
 * @param teacherId 直播课面的老师id
 * @param createTime 直播课面的创建时间
 * @param updateTime 直播课面的更新时间
 * @param delFlag 直播课面的删除标志
 * @param countLesson 直播课面的课程数量
 * @param countSignup 直播课面的报名数量
 * @param statusReview 直播课面的审核状态
 * @param templateType 直播课面的模板类型
 * @param relatedLive 直播课面的相关直播
 */
data class LiveClass(
    val countLesson: Int,
    val countSignup: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val imgCover: String,
    val imgDetails: String,
    val name: String,
    val password: Any,
    val relatedLive: Any,
    val statusReview: Int,
    val teacherId: String,
    val templateType: Int,
    val type: Int,
    val updateTime: String,
    val viewGroup: Int,
    val userId : Int
) : ILiveClassData {
    /**
     * The list identifies a class by its numeric id, not the name, so two classes may share a
     * name.
     */
    override val clsID: Int get() = id

    override val clsName: String get() = name

    /**
     * Only the cover image is exposed; imgDetails is never returned through ILiveClassData.
     */
    override val clsImg: String get() = imgCover

    /**
     * viewGroup is absent from the KDoc above but is the value callers read for the view group.
     */
    override val clsViewGroup: Int get() = viewGroup

}

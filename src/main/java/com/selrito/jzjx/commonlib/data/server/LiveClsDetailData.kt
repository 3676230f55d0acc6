/*
 * Holds one live class's detail record as plain mutable properties, with nested comment, lesson
 * and teacher data; it has no logic of its own, so every value is whatever its creator sets.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * As a data class, its equals, hashCode, toString and copy cover all properties. Only comment,
 * endTime, lessonStatus and password may be null, and relatedLive and relatedLiveList are typed
 * Any, so readers must cast them.
 */
data class LiveClsDetailData(
    var allowPlayback: Int,
    var canView: Int, // 是否可查看直播
    var canViewPlayback: Int, // 是否可查看回放
    var comment: LiveComment?,
    var commentTotalCount: Int,
    var countHigh: Double,
    var countLearn: Int, // 学习过
    var countLesson: Int,
    var countSignup: Int,
    var createTime: String,
    var delFlag: String,
    var endTime: String?,
    var hasComment: Int,
    var id: Int,
    var imgCover: String, // 直播主图
    var imgDetails: String, // 直播详情图
    var isSignup: Int,
    var lessonStatus: Int?,
    var lessons: List<LiveClsDetailLesson>,
    var level: Int,
    var name: String, // 直播名称
    var password: String?,
    var playbackViewGroup: Int, // 回放可见人群
    var relatedLive: Any,
    var relatedLiveList: Any,
    var schoolId: Int,
    var signupLimit: Int,
    var signupType: Int,
    var startTime: String,
    var status: Int,
    var statusReview: Int,
    var subjectId: Int,
    var teacherId: String,
    var teachers: List<LiveClsDetailTeacher>,
    var templateType: Int,
    var type: Int,
    var updateTime: String,
    var userId: Int,
    var viewGroup: Int // 直播可见人群
)

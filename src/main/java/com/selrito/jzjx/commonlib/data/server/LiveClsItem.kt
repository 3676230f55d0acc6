/*
 * Holds one live class record as plain data: counts, schedule strings, status codes and
 * identifiers, with no behaviour beyond what a data class generates.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Equality, hashCode, toString and copy use every constructor property, so changing a var after
 * storing the item in a hash-based collection changes its hash. Only endTime may be null, and the
 * Any fields accept any non-null value.
 */
data class LiveClsItem(
    var allowPlayback: Int,
    var canView: Any,
    var canViewPlayback: Any,
    var comment: Any,
    var commentTotalCount: Any,
    var countHigh: Double,
    var countLearn: Int,
    var countLesson: Int,
    var countSignup: Int,
    var createTime: String,
    var delFlag: String,
    var endTime: String?,
    var hasComment: Any,
    var id: Int,
    var imgCover: String,
    var imgDetails: String,
    var isSignup: Any,
    var lessonStatus: Int,
    var lessons: Any,
    var level: Int,
    var name: String,
    var password: Any,
    var playbackViewGroup: Int,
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
    var teachers: Any,
    var templateType: Int,
    var updateTime: String,
    var userId: Int,
    var viewGroup: Int
)

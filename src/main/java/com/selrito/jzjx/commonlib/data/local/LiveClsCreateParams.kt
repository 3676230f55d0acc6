/*
 * Mutable holder for the fields of a new live class, including its lesson list and LiveClsCrowed
 * lists; every field has a default, so it can be built empty and filled in later.
 */
package com.selrito.jzjx.commonlib.data.local

/**
 * Defaults: Int fields are -1 except signupLimit, which is 0; strings are empty, password and
 * imgCover are null, and lists are empty.
 */
data class LiveClsCreateParams(
    var allowPlayback: Int = -1,
    var imgCover: String? = null,
    var lessons: List<LiveClsCreateLesson> = emptyList(),

    var level: Int = -1,
    var name: String = "",
    var password: String? = null,
    var schoolId: Int = -1,
    var signupLimit: Int = 0,
    var signupType: Int = -1,
    var subjectId: Int = -1,
    var teacherId: String = "",
    var templateType: Int = -1,
    var playbackViewGroup: Int = -1,
    var playbackViewGroups: List<LiveClsCrowed> = emptyList(),
    var viewGroup: Int = -1,
    var viewGroups: List<LiveClsCrowed> = emptyList()
)

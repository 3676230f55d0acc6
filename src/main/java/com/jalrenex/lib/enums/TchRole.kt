/*
 * Teacher roles with numeric ids and labels. The ids jump from 8 to 11 for the joint-exam roles.
 */
package com.jalrenex.lib.enums

enum class TchRole(val id: Int, val label: String) {

    TEACHER(1, "任课老师"),
    HEAD_TEACHER(2, "班主任"),
    PREPARE_LEADER(3, "备课组长"),
    GRADE_LEADER(4, "年级组长"),
    SCHOOL_LEADER(5, "校领导"),
    ROOM_MANAGER(6, "宿管"),
    ORG_TEACHER(7, "排课老师"),
    MNG_TEACHER(8, "教务"),
    UN_USER(11, "联考用户"),
    UN_MARK_TEACHER(12, "联考阅卷老师")

}

/*
 * Describes one student and implements Serializable; avatar, exam id, phone and id number may be
 * null.
 */
package com.jalrenex.lib.bean.cms

import java.io.Serializable

data class ClassStuItem(
    val id: Int,
    val schoolId: Int,
    val name: String,
    val avatar: String?,
    val studentNo: String,
    val studentExamId: String?,
    val gradeId: Int,
    val gradeName: String,
    val classNum: String,
    val className: String,
    val phone: String?,
    val idNumber: String?,
    val userId: Int
):Serializable

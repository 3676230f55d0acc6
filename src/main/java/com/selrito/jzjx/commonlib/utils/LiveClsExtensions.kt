package com.selrito.jzjx.commonlib.utils

import com.selrito.jzjx.commonlib.data.local.CreateClsData
import com.selrito.jzjx.commonlib.data.local.CreateClsLesson

/**
 * One section of the live-class form as the create request sends it: orders count from 1, the
 * level, subject and audience go by id, and the teachers as comma-joined ids.
 */
fun CreateClsData.toLesson() = CreateClsLesson(
    parentOrder = parentClsIndex + 1,
    parentName = parentClsName,
    order = clsIndex + 1,
    name = clsName,
    startTime = startTime,
    endTime = endTime,
    level = grade?.id,
    subjectId = subject?.id,
    viewGroup = crowd,
    connectMicrophone = connectMic,
    teacherId = teachers.joinToString(",") { it.id.toString() }.ifBlank { null }
)

package com.selrito.jzjx.commonlib.data.local

import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.Subject
import com.selrito.jzjx.commonlib.data.server.LiveTeacherRecord

/**
 * 创建班级时的数据
 * @property parentClsIndex Int
 * @property parentClsName String
 * @property clsIndex Int
 * @property clsName String
 * @property childList MutableList<CreateClsData>
 * @property isSelected Boolean
 * @property startTime String?
 * @property endTime String?
 * @property grade Level?
 * @property subject Subject?
 * @property crowd Int?
 * @property connectMic Int?
 * @property teachers ArrayList<LiveTeacherRecord>
 */
data class CreateClsData(
    var parentClsIndex: Int = -1,
    var parentClsName: String = "",
    var clsIndex: Int,
    var clsName: String,
    val childList: MutableList<CreateClsData> = mutableListOf(),
    var isSelected: Boolean = false,
    var startTime: String? = null,
    var endTime: String? = null,
    var grade: Level? = null,
    var subject: Subject? = null,
    var crowd: Int? = null,
    var connectMic: Int? = null,
    var teachers: ArrayList<LiveTeacherRecord> = ArrayList()
) {
    /**
     * A node counts as a parent only while parentClsIndex keeps its default of -1. Any other value
     * marks it as a child of that parent. The test is computed on each read, so changing
     * parentClsIndex later moves the node between parent and child. Children are expected in
     * childList, but nothing here enforces that link.
     */
    val isParent: Boolean
        get() = parentClsIndex == -1

}

/*
 * Marking progress detail is modelled as a sealed hierarchy of immutable data classes nested three
 * levels deep: a question entry holds marking-type entries in typeList, and each of those holds
 * teacher entries in tchList, so callers can match on the sealed type.
 */
package com.selrito.jzjx.commonlib.drive.mark

/**
 * @Description:阅卷进度详情
 */
sealed class MarkProgressDetailEntity {

    /**
     * Question-level totals; typeList defaults to empty.
     */
    data class QuEntity(
        val title: String,
        val sheetCount: Int,
        val readCountAll: Int,
        val workloadAll: Int,
        val isBlankCount: Int,
        val typeList: List<MarkTypeEntity> = emptyList(),
        val isHandelOpt: Boolean, // 是否处理选做题
        val isOptQuestion: Boolean, // 是否选做题
        val isClassMark: Boolean,
    ) : MarkProgressDetailEntity()

    /**
     * Marking-type entry; tchList defaults to empty.
     */
    data class MarkTypeEntity(
        val title: String,
        val sheetCount: Int,
        val questionReadCountAll: Int,
        val readCountAll: Int,
        val workloadAll: Int,
        val type: Int,
        val isClassMark: Boolean,
        val isDone: Boolean,
        val tchList: List<TchEntity> = emptyList(),
    ) : MarkProgressDetailEntity()

    /**
     * Teacher entry; schoolRate may be null, unlike the other fields.
     */
    data class TchEntity(
        val teacherID: Int,
        val type: Int,
        val teacherName: String,
        val desc: String,
        val readCount: Int,
        val workload: Int,
        val sheetCount: Int,
        val isClassMark: Boolean,
        val isHandelOpt: Boolean,
        val isDone: Boolean,
        val isSchool: Boolean,
        val schoolRate: Double?,
    ) : MarkProgressDetailEntity()
}

/*
 * Encodes exam modes as bit flags: every mode carries the exam bit, and the new, union and assign
 * bits are OR'ed on top. createMode builds a value from three booleans. The checks test single
 * bits with a bitwise AND, so they answer for any combination, not only the named modes.
 */
package com.jalrenex.lib.enums

object ExamModeDef {
    // 位标志定义
    private const val STATUS_NONE = 0
    private const val STATUS_EXAM = 1 shl 0  //组卷考试  普通 = 1
    private const val STATUS_NEW = 1 shl 1  // 新高考模式 = 2
    private const val STATUS_UNION = 1 shl 2  // 是否为联考 = 4
    private const val STATUS_ASSIGN = 1 shl 3  // 是否为分科模式 = 8

    // 预定义的考试模式（通过组合标志位）
    const val MODE_NORMAL = STATUS_EXAM
    const val MODE_NEW = STATUS_EXAM or STATUS_NEW
    const val MODE_UNION = STATUS_EXAM or STATUS_UNION
    const val MODE_NEW_UNION = STATUS_EXAM or STATUS_NEW or STATUS_UNION
    const val MODE_NEW_ASSIGN = STATUS_EXAM or STATUS_NEW or STATUS_ASSIGN
    const val MODE_NEW_UNION_ASSIGN = STATUS_EXAM or STATUS_NEW or STATUS_UNION or STATUS_ASSIGN

    // 检查是否是新高考模式
    fun isNew(@ExamMode mode: Int): Boolean = withStatus(mode, STATUS_NEW)

    // 检查是否是联考
    fun isUnion(@ExamMode mode: Int): Boolean = withStatus(mode, STATUS_UNION)

    // 检查是否是分科模式
    fun isAssign(@ExamMode mode: Int): Boolean = withStatus(mode, STATUS_ASSIGN)

    // 检查是否是新高联考的情形
    fun isNewUnion(@ExamMode mode: Int): Boolean = isNew(mode) && isUnion(mode)

    // 辅助方法：检查特定标志位
    private fun withStatus(@ExamMode mode: Int, status: Int) = (mode and status) != 0

    // 创建模式
    fun createMode(isNewNCEE: Boolean, isUnion: Boolean, isAssign: Boolean): Int {
        // E.g. new and assign without union gives 1|2|8 = 11, equal to MODE_NEW_ASSIGN; union and
        // assign without new gives 13, which is not among the named modes.
        return STATUS_EXAM or (if (isNewNCEE) STATUS_NEW else STATUS_NONE) or (if (isUnion) STATUS_UNION else STATUS_NONE) or (if (isAssign) STATUS_ASSIGN else STATUS_NONE)
    }
}

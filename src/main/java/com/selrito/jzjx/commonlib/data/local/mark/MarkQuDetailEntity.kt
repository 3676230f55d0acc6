/*
 * Abstract base for one question being marked: the exam, the marking role, up to three marking
 * teachers with their names and scores, the change and arbitration scores, and the tag flags.
 * Subclasses supply most of the values. stuScore and the three tag fields are mutable, while
 * classTeacherID and tempScore are concrete fields that start as null and are set by whoever holds
 * the object.
 */
package com.selrito.jzjx.commonlib.data.local.mark

abstract class MarkQuDetailEntity {

    /** 学生判分 */
    abstract var stuScore: Double?

    /** 考试id */
    abstract val examID: Int

    /** 试题字体大小 */
    abstract val fontScale: Double
    /** 批卷任务角色 */
    abstract val markRole: Int

    abstract val isArbitration: Boolean

    /** 试题组号 */
    abstract val examGroup: String

    /** 批阅教师id */
    abstract val quTeacherID: Int?

    /** 批阅教师id2 */
    abstract val quTeacherID2: Int?

    /** 批阅教师id3 */
    abstract val quTeacherID3: Int?

    /** 批阅教师 */
    abstract val quTeacherName: String?

    /** 批阅教师2 */
    abstract val quTeacherName2: String?

    /** 批阅教师3 */
    abstract val quTeacherName3: String?

    /** 班主任 */
    var classTeacherID: Int? = null

    /** 选做题号 */
    abstract val optionalNumber: List<String>

    /** 试题题号 */
    abstract val quNumber: String

    /** 试题题图地址 */
    abstract val quImgUrl: String

    /** 试题分值 */
    abstract val quScore: Double?

    /** 试题分值2 */
    abstract val quScore2: Double?

    /** 试题分值3 */
    abstract val quScore3: Double?

    /** 试题分数修改值 */
    abstract val scoreChange: Double?

    /** 仲裁分数 */
    abstract val scoreArbitration: Double?

    /** 批卷时间 */
    abstract val markTime: String

    /** 临时判分(只用于界面显示的) */
    var tempScore: Double? = null

    /** 疑似异常标志 */
    abstract var tagSolve: Int?

    /** 警告标志 */
    abstract var tagWarn: Int?

    /** 经典题标志 */
    abstract var tagClassic: Int?
}

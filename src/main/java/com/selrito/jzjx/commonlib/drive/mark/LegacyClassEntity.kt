package com.selrito.jzjx.commonlib.drive.mark

/**
 * 班级实体类，根据展开状态决定展不展示学生列表
 * @param index 班级顺序
 * @param classNum 班级编号
 * @param name 班级名称
 * @param isExpand 展开状态
 * */
sealed class LegacyClassEntity {
    /**
     * All fields have defaults, so a bare ClassEntity() gives index -1 and an empty classNum,
     * meaning no real class. isExpand starts true, so students show until collapsed. Students link
     * to their class only through a matching classNum string.
     */
    data class ClassEntity(
        val index: Int = -1,
        val classNum: String = "",
        val name: String = "",
        val isExpand: Boolean = true
    ) : LegacyClassEntity()

    /**
     * 学生实体类
     * @param index 学生在班级的顺序
     * @param classNum 学生在哪个班
     * @param stuName 学生姓名
     * @param tempScore 暂存分数
     * @param stuScore 正式分数
     * @param stuID 学生ID
     * @param isSelected 学生是否被选中
     * @param isEnabled 通过该值禁用或启用选中能力
     * */
    data class StuEntity(
        val index: Int = -1,
        val classNum: String = "",
        val stuName: String = "",
        val tempScore: Double? = null,
        val stuScore: Double? = null,
        val stuID: Int = -1,
        val isSelected: Boolean = false,
        val isEnabled: Boolean = true
    ) : LegacyClassEntity()
}

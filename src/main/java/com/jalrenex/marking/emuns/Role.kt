package com.jalrenex.marking.emuns

/**
 * 用户角色。
 */
enum class Role(val id: Int) {

    /** 一评教师。*/
    FIRST(1),

    /** 二评教师。*/
    SECOND(2),

    /** 三评教师。*/
    THIRD(3),

    /** 仲裁教师。*/
    ARBITRATE(4)
}

package com.jalrenex.marking.emuns

/**
 * 题目状态。
 */
enum class TagStatus(val id: Int) {
    /** 未加入阅卷列表。*/
    NONE(-1),

    /** 待评卷。*/
    UNSOLVED(0),

    /** 已评通过。*/
    PASS(1),

    /** 有异常退回。*/
    BACK(2),

    /** 评卷有变化。*/
    CHANGE(3),
}

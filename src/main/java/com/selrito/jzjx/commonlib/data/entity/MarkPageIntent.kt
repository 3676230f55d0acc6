package com.selrito.jzjx.commonlib.data.entity

/** 关于阅卷页数的操作动作 */
enum class MarkPageIntent {
    //添加
    ADD,

    //删除
    REMOVE,

    //刷新界面
    REFRESH
}

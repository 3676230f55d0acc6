package com.selrito.jzjx.commonlib.drive.mark

/**
 * 阅卷台的选做题题号实体类，点击后进行选中
 * */
data class LegacyOptionalQuEntity(
    val questionNum: String,
    val isSelected: Boolean = false
)

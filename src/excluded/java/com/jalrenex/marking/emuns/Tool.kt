package com.jalrenex.marking.emuns

import com.jalrenex.marking.R

/**
 * 列出阅卷中支持的工具。
 */
enum class Tool(val icon: Int) {

    /** 打勾。*/
    CORRECT(R.drawable.ic_tool_correct),

    /** 半打勾。*/
    HALF_CORRECT(R.drawable.ic_tool_half_correct),

    /** 叉。*/
    WRONG(R.drawable.ic_tool_wrong),

    /** 教师评语。*/
    TEXT(R.drawable.ic_tool_text),

    /** 画线。*/
    LINE(R.drawable.ic_tool_line),

    /** 擦除。*/
    ERASER(R.drawable.ic_tool_eraser),

    /**  旋转。*/
    ROTATE(R.drawable.ic_tool_rotate)
}

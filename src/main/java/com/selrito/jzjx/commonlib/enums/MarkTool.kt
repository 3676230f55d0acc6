/*
 * Marking tools, seven entries from CORRECT through ROTATE, each holding a drawable resource id
 * used as its icon.
 */
package com.selrito.jzjx.commonlib.enums

import com.selrito.jzjx.commonlib.R

/**
 *@description : 批阅工具
 */
enum class MarkTool(val icon: Int) {
    CORRECT(R.drawable.ic_tool_correct),
    HALF_CORRECT(R.drawable.ic_tool_half_correct),
    WRONG(R.drawable.ic_tool_wrong),
    TEXT(R.drawable.ic_tool_text),
    LINE(R.drawable.ic_tool_line),
    ERASER(R.drawable.ic_tool_eraser),
    ROTATE(R.drawable.ic_tool_rotate)
}

/*
 * Marking tools, each known only by its drawable icon resource; there is no numeric id or label.
 */
package com.jalrenex.marking.emuns.marking

import com.jalrenex.marking.R

enum class Tool(val icon: Int) {
    CORRECT(R.drawable.ic_tool_correct),
    HALF_CORRECT(R.drawable.ic_tool_half_correct),
    WRONG(R.drawable.ic_tool_wrong),
    TEXT(R.drawable.ic_tool_text),
    LINE(R.drawable.ic_tool_line),
    ERASER(R.drawable.ic_tool_eraser),
    ROTATE(R.drawable.ic_tool_rotate);
}

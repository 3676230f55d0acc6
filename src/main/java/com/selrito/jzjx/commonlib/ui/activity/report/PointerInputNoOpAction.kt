/*
 * Empty suspending pointer input handler; invoking it reads no events and returns immediately.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 已封装的业务动作标识：占位手势空实现。
 */
class PointerInputNoOpAction {
    suspend operator fun invoke(pointerScope: PointerInputScope) {
    }
}

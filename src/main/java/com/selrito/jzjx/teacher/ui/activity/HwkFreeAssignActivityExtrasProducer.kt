/*
 * Supplies CreationExtras for a lazily built view model: the passed lambda's result is used when
 * there is one, otherwise the activity's defaults.
 */
package com.selrito.jzjx.teacher.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// 优先使用传入的 extras，否则使用 Activity 默认的 CreationExtras
class HwkFreeAssignActivityExtrasProducer(
    private val extras: (() -> CreationExtras?)?, private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null lambda and a lambda that returns null both fall through to the activity's
        // defaults.
        return extras?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}

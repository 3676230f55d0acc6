/*
 * Returns the activity's default ViewModelProvider.Factory, reading it from the activity on every
 * call.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

@Suppress
class LiveClsCreateViewModelFactoryProvider(private val thisViewModels: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisViewModels.defaultViewModelProviderFactory
    }
}

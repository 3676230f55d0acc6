/*
 * Returns the activity's ViewModelStore, so ViewModels obtained through it belong to that
 * activity.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

@Suppress
class LiveClsCreateViewModelStoreProvider(private val thisViewModels: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return thisViewModels.viewModelStore
    }
}

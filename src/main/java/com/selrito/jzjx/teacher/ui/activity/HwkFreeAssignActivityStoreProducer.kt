/*
 * Gives view-model lookup the activity's own ViewModelStore, so the view models it creates are
 * scoped to that activity.
 */
package com.selrito.jzjx.teacher.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// viewModels() 使用的 ViewModelStore 提供者
class HwkFreeAssignActivityStoreProducer(private val activity: ComponentActivity) :
        Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // The store is read from the activity on every call.
        return activity.viewModelStore
    }
}

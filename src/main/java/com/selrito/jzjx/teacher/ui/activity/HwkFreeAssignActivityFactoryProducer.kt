/*
 * Hands out the activity's default ViewModelProvider.Factory, so view models created through it
 * are built by that factory.
 */
package com.selrito.jzjx.teacher.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// viewModels() 使用的默认 Factory 提供者
class HwkFreeAssignActivityFactoryProducer(private val activity: ComponentActivity) :
        Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The factory is read when invoke is called, not stored when this object is built.
        return activity.defaultViewModelProviderFactory
    }
}

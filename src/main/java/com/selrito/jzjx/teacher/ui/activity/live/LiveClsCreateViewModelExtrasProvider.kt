/*
 * Supplies CreationExtras for a ViewModel lookup. It uses the producer's result when a producer is
 * given, otherwise the activity's default creation extras.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress
class LiveClsCreateViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisViewModels: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: thisViewModels.defaultViewModelCreationExtras
    }
}

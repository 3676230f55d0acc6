/*
 * Singleton relaying score edits to collectors, each stamped with the current page mode.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object MarkedEvent {
    /**
     * No replay or buffer: emit waits for every collector, and with none the event is dropped.
     */
    private val _scoreEditEvents = MutableSharedFlow<MarkedEditEvent>()
    val scoreEditEvents: SharedFlow<MarkedEditEvent> = _scoreEditEvents.asSharedFlow()

    // 当前模式，随每个编辑事件一起发送
    var isMarkedPage = true

    suspend fun editMarkedScore(event: MarkedEditEvent) {
        _scoreEditEvents.emit(event.copy(mode = isMarkedPage))
    }
}

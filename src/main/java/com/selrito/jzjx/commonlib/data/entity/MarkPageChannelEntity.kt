/*
 * Sealed messages for marking-page changes: one page at a position with an intent and optional
 * payload, a page list at one position, or a bare position.
 */
package com.selrito.jzjx.commonlib.data.entity

import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity

sealed class MarkPageChannelEntity {
    data class SingleHandle(
        val entity: MarkPagerEntity,
        val position: Int,//entity对应的position
        val intent: MarkPageIntent,//更新或删除
        val payload: MarkPagePayloadEntity? = null,
        val action: Int = -1,
    ) : MarkPageChannelEntity()

    data class MultiHandle(
        val entities: List<MarkPagerEntity>,
        val position: Int,//entity对应的position
        val intent: MarkPageIntent,//更新或删除
    ) : MarkPageChannelEntity()

    /**
     * Carries only a target position, with no page, intent or payload.
     */
    data class Turn(
        val position: Int,
    ) : MarkPageChannelEntity()
}

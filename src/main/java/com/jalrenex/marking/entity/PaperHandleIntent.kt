/*
 * Sealed set of commands for updating the paper list; each names a target position, and all but
 * Turn also carry the affected marking entity.
 */
package com.jalrenex.marking.entity

import com.jalrenex.marking.entity.marking.MarkingEntity

sealed class PaperHandleIntent {

    data class Add(val index: Int, val entity: MarkingEntity) : PaperHandleIntent()

    /**
     * AddAll gives one start index for the whole list of entities.
     */
    data class AddAll(val index: Int, val entities: List<MarkingEntity>) :
        PaperHandleIntent()

    /**
     * payload is optional and untyped, and defaults to null.
     */
    data class Refresh(val index: Int, val entity: MarkingEntity, val payload: Any? = null) :
        PaperHandleIntent()

    data class Remove(val index: Int, val entity: MarkingEntity) : PaperHandleIntent()

    data class Turn(val index: Int) :
        PaperHandleIntent()

}

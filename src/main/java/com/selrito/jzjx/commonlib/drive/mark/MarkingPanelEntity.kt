/*
 * Sealed set of immutable marking panel items (intents, scores and tags), each with a label and a
 * selection flag that defaults to false.
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.github.gzuliyujiang.wheelview.contract.TextProvider

sealed class MarkingPanelEntity {
    data class IntentEntity(
        val intent: Int,
        val label: String,
        val isSelected: Boolean = false,
    ) : MarkingPanelEntity()

    data class ScoreEntity(
        val label: String,
        val score: Double,
        val isSelected: Boolean = false,
    ) : MarkingPanelEntity()

    data class TagEntity(
        val label: String,
        val typeID: Int,
        val isWarn: Boolean,
        val isSelected: Boolean = false,
        val image: Int,
    ) : MarkingPanelEntity(), TextProvider {
        /**
         * Lets a wheel picker show a tag by its label alone, so tags sharing a label look the same
         * there.
         */
        override fun provideText(): String {
            return label
        }
    }

}

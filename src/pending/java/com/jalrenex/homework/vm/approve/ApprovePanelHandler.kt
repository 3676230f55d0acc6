package com.jalrenex.homework.vm.approve

import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.enums.ApproveScorePanelType

/**
 * Each handler returns the new selection set and leaves the original set unchanged.
 */
object ApprovePanelHandler {
    /**
     * @param type: [ApproveScorePanelType] 分类型
     * @param scorePanelList [ExamPanelItemEntity.scorePanel]
     * @param panelItem 面板元素
     * @param originSet 原有的选中 Set
     * */
    fun handle(
        type: ApproveScorePanelType,

        // argument
        scorePanelList: List<ScorePanelEntity>,
        panelItem: ScorePanelEntity,
        originSet: Set<ScorePanelEntity>,
    ) = when (type) {
        // 多选
        ApproveScorePanelType.OPTION -> handleOption(panelItem, scorePanelList, originSet)
        // 单选
        ApproveScorePanelType.SCORE -> handleScore(panelItem)
        // The single-select panel types simply replace the selection with the tapped item.
        ApproveScorePanelType.JUDGE -> handleJudge(panelItem)
        ApproveScorePanelType.RANGE -> handleRange(panelItem)
        ApproveScorePanelType.LEVEL -> handleLevel(panelItem)
    }

    private fun handleOption(
        panelItem: ScorePanelEntity,
        scorePanelList: List<ScorePanelEntity>,
        originSet: Set<ScorePanelEntity>
    ): Set<ScorePanelEntity> {
        // Working on a copy keeps originSet untouched for the caller.
        val newSet = originSet.toMutableSet()

        when (panelItem) {
            is ScorePanelEntity.Event -> {
                // 清空
                newSet.clear()
                // 多选作废
                newSet.add(panelItem)
            }

            is ScorePanelEntity.Text -> {
                // 寻找 event entity
                val emptyEntity =
                    scorePanelList.find { it is ScorePanelEntity.Event }

                // 点了同一个元素 -> remove
                if (newSet.any { it.id == panelItem.id }) {
                    // The set is matched by id, but removal uses equality, so an item with the
                    // same id that is not equal stays selected.
                    newSet.remove(panelItem)

                    // 选中为空时回退到 event entity
                    if (newSet.isEmpty() && emptyEntity != null) {
                        // An emptied selection falls back to the event entry, so the multi-select
                        // never ends up empty while an event entry exists.
                        newSet.add(emptyEntity)
                    }
                }
                // 点了不同的元素 -> remove(event entity) & add(panelItem)
                else {
                    // Picking a text item clears the event entry, since the two kinds are never
                    // selected together.
                    if (emptyEntity != null) {
                        newSet.remove(emptyEntity)
                    }

                    newSet.add(panelItem)
                }
            }

            // A number is not an option; tapping one leaves the selection as it was.
            is ScorePanelEntity.Number -> {}
        }

        // The result is ordered by label, and the set built from the sorted list keeps that order.
        return newSet.sortedBy { it.label }.toSet()
    }

    private fun handleScore(panelItem: ScorePanelEntity) = setOf(panelItem)

    private fun handleJudge(panelItem: ScorePanelEntity) = setOf(panelItem)

    private fun handleRange(panelItem: ScorePanelEntity) = setOf(panelItem)

    private fun handleLevel(panelItem: ScorePanelEntity) = setOf(panelItem)
}

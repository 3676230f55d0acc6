package com.selrito.jzjx.commonlib.vm.mark

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.DeviceConfig
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingSettingEntity
import kotlinx.coroutines.launch

class MarkVM : AbstractMarkVM() {

    private fun nextPaperSilent() {
        viewModelScope.launch {
            // The flag guards against overlapping launches, so a second call while one is running
            // returns at once and cannot add a second paper.
            if (loadingState.value.isSilentLoadingPager) return@launch
            loadingState.value = loadingState.value.copy(isSilentLoadingPager = true)
            when (internalState.value.mode) {
                0, 2 -> {
                    // A new paper is only fetched once every cached paper has been fully scored
                    val hasUnscored = cacheMarkPagerEntityList
                        .filterIsInstance<MarkPagerEntity.MarkEntity>()
                        .any { entity -> entity.quList.any { it.studentScore == null } }
                    if (!hasUnscored) {
                        if (ClientUtil.isDebug()) {
                            Log.i("MarkingScore", "静默添加试题")
                        }
                        val entity = genNewMarkEntity(internalState.value.questionNum, tag = "010")
                        if (entity == null) {
                            if (internalState.value.mode == 2) {
                                // Mode 2 ends as arbitration finished and mode 0 as the marking
                                // task finished, each with its own code.
                                finishMarking(false, "仲裁完成", 33)
                            } else {
                                finishMarking(true, "完成批阅任务", 32)
                            }
                            // This early return skips the shared reset at the end, so the flag has
                            // to be cleared here or every later call would return at once.
                            loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
                            return@launch
                        }
                        // Appending at index size places the new paper after every cached one.
                        paperAdd(cacheMarkPagerEntityList.size, entity)
                    }
                }

                4 -> {
                    // Jump to the next enabled student who has not been scored yet
                    val stuID = classState.value.stuList
                        .firstOrNull { it.isEnabled && it.stuScore == null }
                        ?.stuID
                    // With no enabled unscored student left, class marking only finishes when the
                    // dialog state allows it; otherwise nothing happens.
                    if (stuID == null) {
                        if (dialogState.value.isEnabledClass) {
                            finishClassMarking()
                        }
                    } else {
                        // If no cached entry matches the student, indexOfFirst yields -1 and that
                        // value is passed to drivePage.
                        val page = cacheMarkPagerEntityList.indexOfFirst { entity ->
                            when (entity) {
                                is MarkPagerEntity.MarkEntity -> entity.stuID == stuID
                                is MarkPagerEntity.MarkStuEntity -> entity.stuID == stuID
                                else -> false
                            }
                        }
                        drivePage(page)
                    }
                }
            }
            // After either branch, the bound question number returns to its default before the
            // bind data, tag and panel are refreshed.
            internalState.value = internalState.value.copy(bindQuNumber = defBindQuNumber)
            refreshBindData()
            refreshMarkTag()
            refreshPanel()
            loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
        }
    }

    fun initLegacySettings(orientation: Int) {
        viewModelScope.launch {
            val orientationList = listOf(
                MarkingSettingEntity.Option(0, "横屏模式"),
                MarkingSettingEntity.Option(1, "竖屏模式"),
            )

            val styleList = listOf(
                MarkingSettingEntity.Option(0, "单列"),
                MarkingSettingEntity.Option(1, "双列"),
            )

            val sizeList = listOf(
                MarkingSettingEntity.Option(0, "小"),
                MarkingSettingEntity.Option(1, "中"),
                MarkingSettingEntity.Option(2, "大"),
            )

            val positionList = listOf(
                MarkingSettingEntity.Option(0, "靠下"),
                MarkingSettingEntity.Option(1, "靠右"),
            )
            // These lists are appended to, not replaced, so each call adds the options again.
            optionOrientationList.addAll(orientationList)
            panelStyleList.addAll(styleList)
            panelSizeList.addAll(sizeList)
            panelPositionList.addAll(positionList)

            // Landscape (0) puts the panel on the right (1) and portrait puts it at the bottom
            // (0). Tablets get the large size (2) and other devices get medium (1).
            internalState.value = internalState.value.copy(
                orientation = orientation,
                panelPosition = if (orientation == 0) 1 else 0,
                panelSize = if (DeviceConfig.isTablet) 2 else 1,
                panelStyle = 1,
            )
        }
    }
}

package com.selrito.jzjx.commonlib.vm.mark

import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.storage.MarkDataStore
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingSettingEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingUiDataOld
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import kotlinx.coroutines.launch

class MarkVM(

) : AbstractMarkVM() {



    /**
     * 加载新的阅卷预览
     */
    fun initMarking(
        mode: Int,
        examPaperID: Int, questionNum: String, role: Int, sheetDetailID: Int, defIndex: Int? = null
    ) {
        viewModelScope.launch {
            // A load already in progress makes this call a no-op, so repeated taps cannot start
            // two overlapping loads that would both clear and refill the pager.
            if (loadingState.value.isLoadingInfo) {
                return@launch
            }
            loadingState.value = loadingState.value.copy(
                isLoadingInfo = true
            )
            // Pages are cleared before the network calls, so a failed load leaves an empty pager
            // rather than stale pages from the previous task.
            paperClear()
            workbenchState.value = workbenchState.value.copy(
                isHandMarkShowHintPersonalCard = MarkDataStore.getIsShowFirstMarkHint(
                    application
                )
            )
            val dataInfo = ApiMarkManager.markCommonInfo(
                examPaperID = examPaperID,
                questionNum = questionNum,
                role = role,
                markPointId = sheetDetailID
            )
            val dataProgress = ApiMarkManager.markCount(
                examPaperID = examPaperID,
                questionNum = questionNum,
                role = role,
                markPointId = sheetDetailID
            )
            if (dataInfo.isSuccess && dataProgress.isSuccess) {
                markInfo = dataInfo.data
                progressInfo = dataProgress.data
                // The bound question number is the returned questionNum when questionNumList
                // contains it, otherwise the list's first entry, and finally questionNum itself
                // when the list is null or empty. For example, questionNum "5" with list ["3","4"]
                // binds "3".
                defBindQuNumber = if (dataInfo.data.questionNumList?.contains(dataInfo.data.questionNum) == true) dataInfo.data.questionNum else dataInfo.data.questionNumList?.firstOrNull()
                    ?: dataInfo.data.questionNum
                internalState.value = internalState.value.copy(
                    mode = mode,
                    status = 2,
                    role = role,
                    examPaperId = examPaperID,
                    markPointId = sheetDetailID,
                    questionNum = dataInfo.data.questionNum,
                    defBindQuNumber = defBindQuNumber,
                    isItemScore = true,
                    isQuESTCode = markInfo?.markType == 3,
                    isFreeScore = markInfo?.pointList?.firstOrNull()?.type.let { (it == null) || (it == 2) }
                )

                when (internalState.value.mode) {
                    1 -> {
                        val paper = genRecallEntityNext(defIndex ?: 0)
                        if (paper != null) {
                            paperAdd(0, paper)
                            paperTurn(0)
                        } else {
                            finishMarking(false, "复查完成", 20)
                            loadingState.value = loadingState.value.copy(
                                isLoadingInfo = false
                            )
                            return@launch
                        }
                    }

                    3 -> {
                        // defIndex indexes MarkDef.backRowNumList directly, so a value outside
                        // that list throws instead of falling back to index 0.
                        val defRowNum = MarkDef.backRowNumList[defIndex ?: 0]
                        val paper = genBackEntityV2(defRowNum)
                        if (paper != null) {
                            paperAdd(0, paper)
                            paperTurn(0)
                            taskAll = MarkDef.backRowNumList.size
                        } else {
                            finishMarking(false, "复查完成", 21)
                            loadingState.value = loadingState.value.copy(
                                isLoadingInfo = false
                            )
                            return@launch
                        }
                    }

                    4 -> {
                        val clsStu = ApiMarkManager.markClsStuList(
                            examPaperID = examPaperID,
                            questionNum = questionNum,
                            markPointId = sheetDetailID
                        )
                        if (clsStu.isSuccess) {
                            val paperList = mutableListOf<MarkPagerEntity>()
                            val stuClassListSource = mutableListOf<LegacyClassEntity>()
                            val stuClassListDisplay = mutableListOf<LegacyClassEntity>()
                            val stuNameListDisplay = mutableListOf<LegacyClassEntity>()
                            // One counter numbers class headers and students together, so display
                            // indices run across the combined list. Two classes of two students
                            // give class 0, students 1-2, class 3, students 4-5.
                            var keyIndex = 0
                            val classNumGroup = clsStu.data.groupBy {
                                it.classNum
                            }
                            classNumGroup.forEach { (key, stuTable) ->
                                stuClassListSource.add(
                                    LegacyClassEntity.ClassEntity(0, key, key.displaySchoolClass())
                                )
                                stuClassListDisplay.add(
                                    LegacyClassEntity.ClassEntity(
                                        keyIndex,
                                        key,
                                        key.displaySchoolClass()
                                    )
                                )
                                keyIndex += 1
                                stuTable.forEach { stuTableItem ->
                                    val enable = stuTableItem.abnormalType == null || stuTableItem.state == 1
                                    stuClassListSource.add(
                                        LegacyClassEntity.StuEntity(
                                            classNum = key,
                                            stuName = stuTableItem.name,
                                            stuScore = stuTableItem.score,
                                            stuID = stuTableItem.id,
                                            isEnabled = enable,
                                        )
                                    )
                                    stuNameListDisplay.add(
                                        LegacyClassEntity.StuEntity(
                                            index = keyIndex,
                                            classNum = key,
                                            stuName = stuTableItem.name,
                                            stuScore = stuTableItem.score,
                                            stuID = stuTableItem.id,
                                            isEnabled = enable,
                                        )
                                    )
                                    keyIndex += 1
                                    paperList.add(
                                        MarkPagerEntity.MarkStuEntity(
                                            stuID = stuTableItem.id,
                                            examCode = stuTableItem.id
                                        )
                                    )
                                }
                            }
                            classState.value = classState.value.copy(
                                stuClassList = stuClassListSource,
                                stuClassListDisplay = stuClassListDisplay,
                                stuNameListDisplay = stuNameListDisplay
                            )

                            // stuList is read from classState straight after the copy above, so
                            // the selection depends on what that state exposes for the new lists.
                            // When every student already has a score, the class picker dialog is
                            // hidden and the first student is opened.
                            val selectStu = if (classState.value.stuList.all { it.stuScore != null }) {
                                dialogState.value = dialogState.value.copy(
                                    isClsStuShow = false
                                )
                                classState.value.stuList.firstOrNull()
                            } else {
                                // Preference order: the first enabled unscored student, then the
                                // first disabled one, then the first in the list.
                                classState.value.stuList.firstOrNull { it.stuScore == null && it.isEnabled }
                                    ?: classState.value.stuList.firstOrNull() { !it.isEnabled }
                                    ?: classState.value.stuList.firstOrNull()
                            }

                            if (selectStu != null) {
                                val markStu = genNewMarkEntity(
                                    questionNum = questionNum, stuId = selectStu.stuID,
                                    markItem = "007"
                                )
                                if (markStu != null) {
                                    val listIndex = paperList.indexOfFirst {
                                        if (it is MarkPagerEntity.MarkEntity) {
                                            it.stuID == selectStu.stuID
                                        } else {
                                            it is MarkPagerEntity.MarkStuEntity && it.stuID == selectStu.stuID
                                        }
                                    }
                                    // If no entry in paperList matches the selected student,
                                    // indexOfFirst returns -1 and this assignment throws; it
                                    // relies on stuList holding the same IDs as clsStu.data.
                                    paperList[listIndex] = markStu
                                    // Only the selected student gets a full marking entity; the
                                    // other slots stay as lightweight student placeholders.
                                    paperAdd(0, paperList)
                                    paperTurn(listIndex)
                                } else {
                                    // Unlike the other failure branches, this one leaves
                                    // isLoadingInfo true, so later calls to initMarking return
                                    // early.
                                    finishMarking(false, code = 25)
                                    return@launch
                                }
                            } else {
                                finishMarking(false, code = 24)
                                loadingState.value = loadingState.value.copy(
                                    isLoadingInfo = false
                                )
                                return@launch
                            }
                        } else {
                            finishMarking(false, "暂无班级阅卷数据", 23)
                            loadingState.value = loadingState.value.copy(
                                isLoadingInfo = false
                            )
                            return@launch
                        }

                    }

                    else -> {
                        val markNew = genNewMarkEntity(
                            questionNum = questionNum,
                            markItem = "008"
                        )
                        if (markNew != null) {
                            val paperList = mutableListOf<MarkPagerEntity>().apply {
                                // readCount recall pages are placed before the new paper; only the
                                // one next to it gets examCode -1, and the rest get -2. With
                                // readCount 3 the codes are -2, -2, -1, then the new paper.
                                repeat(readCount) {
                                    add(
                                        MarkPagerEntity.MarkRecallEntity(
                                            examCode = if (it + 1 == readCount) -1 else -2,
                                            dstPage = role
                                        )
                                    )
                                }
                                add(markNew)
                            }
                            paperAdd(0, paperList)
                            // The pager opens on the new paper at the end, so the recall pages are
                            // reached by paging backwards.
                            paperTurn(paperList.lastIndex)
                        } else {
                            when (internalState.value.mode) {
                                2 -> {
                                    finishMarking(false, "仲裁完成", 19)
                                    loadingState.value = loadingState.value.copy(isLoadingInfo = false)
                                    return@launch
                                }

                                else -> {   // 暂时查询新的闭卷的时候，此处转为阅卷完成
                                    finishMarking(true, code = 26)
                                    loadingState.value = loadingState.value.copy(isLoadingInfo = false)
                                    return@launch
                                }

                            }
                        }

                    }
                }

                // isItemScore is always set true above, so only the free-score flag decides here;
                // the other branch uses the option flag or a question list with fewer than two
                // entries.
                val isItemMark = if (internalState.value.isItemScore) {
                    !internalState.value.isFreeScore
                } else {
                    markInfo?.isOption == 1
                            || (markInfo?.questionNumList?.size ?: 0) < 2
                }
                // Only the second option can be the default, and only when item marking applies.
                val dataSetting = arrayOf(
                    MarkingSettingEntity.Option( key = 2, hint = "一键给分"),
                    MarkingSettingEntity.Option( key = 0, hint = "批注给分", isDefault = isItemMark)
                )
                // The options are replaced rather than appended, so repeated loads do not
                // duplicate entries.
                optionMarkTypeList.clear()
                optionMarkTypeList.addAll(dataSetting.toList())
                loadingState.value = loadingState.value.copy(isLoadingInfo = false)
            } else {
                when {
                    // Code 2 from the info call means marking is closed; the server message is
                    // shown when present.
                    dataInfo.code == 2 -> {
                        finishMarking(false, dataInfo.msg ?: "阅卷已关闭！", 17)
                        loadingState.value = loadingState.value.copy(isLoadingInfo = false)
                        return@launch
                    }

                    else -> {
                        finishMarking(false, "阅卷基础信息获取失败", 18)
                        loadingState.value = loadingState.value.copy(isLoadingInfo = false)
                        return@launch
                    }

                }
            }

        }
    }

    private fun initMarkingManual() {
        val uiDataOld = uiData.value as MarkingUiDataOld

        // Missing next-task fields fall back to -1 or an empty question number and are still sent
        // to the server, which then takes the failure path. The cast throws if uiData does not
        // hold MarkingUiDataOld.
        initMarking(
            internalState.value.mode,
            uiDataOld.nextTask?.examPaperId ?: -1,
            uiDataOld.nextTask?.questionNum ?: "",
            uiDataOld.nextTask?.type ?: -1,
            uiDataOld.nextTask?.sheetDetailId ?: -1
        )

    }

}

/*
 * Runs a marking screen for exam papers. It is a view model that keeps an ordered cache of pager
 * entities: loaded papers, recall placeholders, per-student placeholders and new-paper holders. It
 * fills or replaces these through the gen* helpers and submits scores through ApiMarkManager.
 * initMarking must run first, because it sets markInfo, progressInfo, internalState and the cache.
 * After that, drivePage, markScoreV2, commitScore and the dispatch* handlers act on the current
 * paper held in paperState. A successful submission turns temporary scores into student scores and
 * hands control to nextPaper or nextPaperSilent, which add, refresh or turn pages by
 * internalState.mode. The loadingState flags guard the long suspending paths against re-entry, and
 * onCleared queues RemoveMarkWorker with the last marking state.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.util.timer.Timer
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.work.RemoveMarkWorker
import kotlinx.coroutines.launch
import android.util.Log
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.jalrenex.lib.storage.MarkDataStore
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingSettingEntity
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import android.content.Context
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailItem
import com.selrito.jzjx.commonlib.data.local.mark.MarkDrawableParam
import com.selrito.jzjx.commonlib.drive.mark.LegacyBindEntity
import com.selrito.jzjx.commonlib.enums.MarkingInfo
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkedEditEvent
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkedEvent
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs
import com.jalrenex.lib.util.DeviceConfig
import com.selrito.jzjx.commonlib.data.entity.MarkPagePayloadEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.drive.mark.DialogIntent
import com.selrito.jzjx.commonlib.drive.mark.InputDialogIntent
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkWorkbenchIntent
import com.selrito.jzjx.commonlib.drive.mark.ToolboxIntent
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.MarkPreferences
import com.jalrenex.lib.util.timer.TimerListener
import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScoreEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkSettingIntent

/**
 * The behaviour splits on internalState.mode throughout. Modes 0 and 2 append newly fetched
 * papers. Modes 1 and 3 fetch by a position made of MarkDef.markParam.defIndex plus the cache
 * size. Mode 4 is driven by the per-student roster in classState.
 */
class MarkVM(
    val app: Application
) : AbstractMarkVM(app) {

    /**
     * Last parameter list sent by commitScore. Together with commitTime it lets commitScore and
     * commitScoreSilent drop a second, equal submission made within 2000 ms.
     */
    private var commitParams: List<MarkCommitParam>? = null
    /**
     * Milliseconds of the last commitScore submission. Starting at 0 makes the first time
     * difference far larger than 2000, so the first submission is never treated as a repeat.
     */
    private var commitTime: Long = 0
    /**
     * Posted with true when markScoreV2 refuses a score. That happens when the current question
     * already has a changeScore, or when it is under arbitration and the paper's role is not the
     * arbitration role.
     */
    val clearMarkingScoreEvent = MutableLiveData<Boolean>()
    /**
     * Drives auto mode once dispatchSetting starts it. Each tick feeds a random score-panel entry
     * into markScoreV2.
     */
    private val autoTimer = Timer(10L)

    /**
     * The worker is queued before super.onCleared, while markInfo, paperState and internalState
     * can still be read. Missing values go out as -1, an empty question number, or teacher id 0.
     * Any exception thrown while building or queueing the request is printed and swallowed, so
     * clearing still reaches super.
     */
    override fun onCleared() {
        try {
            // Schedule RemoveMarkWorker with the current marking state before the view model goes away.
            WorkManager.getInstance(app).enqueue(
                OneTimeWorkRequest.Builder(RemoveMarkWorker::class.java)
                    .setInputData(
                        Data.Builder()
                            .putInt("examPaperID", markInfo?.examPaperId ?: -1)
                            .putString("questionNum", markInfo?.questionNum ?: "")
                            .putInt("studentID", paperState.value?.stuID ?: -1)
                            .putInt("teacherID", ProfileCache.userProfile?.teacherId ?: 0)
                            .putInt("role", paperState.value?.markRole ?: -1)
                            .putInt(
                                "sheetDetailID",
                                markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                    ?: -1
                            )
                            .build()
                    )
                    .build()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCleared()
    }

    /**
     * A UI selector posted while a score is being marked or committed is dropped, not queued.
     * Value 0 also confirms the paper on the current workbench page with action 9, but only when
     * that page holds a loaded MarkEntity. Placeholders and an out-of-range page are skipped.
     */
    fun driveUI(ui: Int) {
        val loading = loadingState.value
        if (loading.isMarkingScore || loading.isCommittingScore) {
            return
        }
        uiDrive.postValue(ui)

        if (ui == 0) {
            val page =
                cacheMarkPagerEntityList.getOrNull(workbenchState.value.page)
            if (page is MarkPagerEntity.MarkEntity) {
                confirmPaper(page, 9)
            }
        }
    }

    /**
     * Matches a student id to a page. A loaded MarkEntity and a MarkStuEntity placeholder both
     * count; recall placeholders and new-paper holders do not. The first match wins, and no match
     * gives -1, so nothing happens. The turn is launched in viewModelScope because paperTurn
     * suspends.
     */
    fun drivePageStuID(stuID: Int) {
        val index =
            cacheMarkPagerEntityList
                .indexOfFirst { e ->
                    when (e) {
                        is MarkPagerEntity.MarkEntity -> e.stuID == stuID
                        is MarkPagerEntity.MarkStuEntity -> e.stuID == stuID
                        else -> false
                    }
                }
        if (index >= 0) {
            viewModelScope.launch {
                paperTurn(index)
            }
        }
    }



    suspend fun drivePage(page: Int) {
        // The previous page is read before anything changes, so it can be saved as lastPage below.
        val last = workbenchState.value.page
        // Turning to the page already shown returns at once. No entity is regenerated, and tags,
        // bind data and the flash state stay as they are.
        if (last == page) {
            return
        }
        // In item-score mode, a page turn resets the selected sub-question to defBindQuNumber. The
        // new page therefore opens on the default question, not the one chosen on the previous
        // page.
        if (internalState.value.isItemScore) {
            internalState.value = internalState.value.copy(currentQuestionNum = defBindQuNumber)
        }
        // The workbench page is updated before the entity lookup. An index past the end of the
        // cache still moves the page marker, then returns without refreshing tags or bind data.
        workbenchState.value = workbenchState.value.copy(page = page, lastPage = last)
        val pe = cacheMarkPagerEntityList.getOrNull(page) ?: return
        when (pe) {
            is MarkPagerEntity.MarkEntity -> {
                // Mode 4 papers are already loaded for a given student, so the cached entity is
                // redrawn with action 1 and nothing is fetched.
                if (internalState.value.mode == 4) {
                    paperRefresh(page, pe, 1)
                } else {
                    // A recall paper is regenerated only in mode 0. In the other modes ne stays
                    // null, and the cached entity is redrawn with action 2.
                    if (pe.isRecall) {
                        if (ClientUtil.isDebug()) {
                            Log.i("DrivePage", "回评")
                        }
                        // True when this page is the last recall-like entry in the cache. Example:
                        // for the cache [RecallEntity, RecallEntity, Mark(isRecall), Mark(new)],
                        // the last index is 2. Page 2 then uses genRecallEntityV2Last, while any
                        // earlier recall page uses genRecallEntityIndex with its own position.
                        val isLastPage = cacheMarkPagerEntityList.indexOfLast { it is MarkPagerEntity.MarkRecallEntity || (it is MarkPagerEntity.MarkEntity && it.isRecall) } == page
                        val ne: MarkPagerEntity.MarkEntity? = if (internalState.value.mode == 0) {
                            if (isLastPage) {
                                if (ClientUtil.isDebug()) {
                                    Log.i("GenWTF", "最后回评")
                                }
                                genRecallEntityV2Last(pe.uid)
                            } else {
                                if (ClientUtil.isDebug()) {
                                    Log.i("GenWTF", "翻页回评")
                                }
                                genRecallEntityIndex(page, pe.uid)
                            }
                        } else {
                            null
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("DrivePage", "回评结果：${ne == null}")
                        }
                        val entity = ne ?: pe //如果没生成成功，使用系统单的记录数据渲染
                        paperRefresh(page, entity, 2)
                    } else {
                        if (ClientUtil.isDebug()) {
                            Log.i("DrivePage", "新题")
                        }
                        // In modes other than 4, each visit to an unreviewed page asks for a newly
                        // fetched paper (action 300). If none comes back, the cached entity is
                        // drawn instead with action 3.
                        val mpe = genNewMarkEntity(internalState.value.questionNum, null, tag = "refreshNew")
                        if (mpe != null) {
                            paperRefresh(page, mpe, 300)
                        } else {
                            paperRefresh(page, pe, 3)
                        }
                    }
                }
            }
            is MarkPagerEntity.MarkRecallEntity -> {
                // Same last-recall test as the MarkEntity branch, applied to a placeholder that
                // has not been loaded yet.
                val isLastPage = cacheMarkPagerEntityList.indexOfLast { it is MarkPagerEntity.MarkRecallEntity || (it is MarkPagerEntity.MarkEntity && it.isRecall) } == page
                // In mode 3 the page number indexes MarkDef.backRowNumList directly, so cache
                // positions must line up with that list; an index past its end throws. The other
                // modes load recall entries by position, as the MarkEntity branch does.
                val ne: MarkPagerEntity.MarkEntity? = if (internalState.value.mode == 3) {
                    genBackEntity(MarkDef.backRowNumList[page], pe.uid, true)
                } else {
                    if (isLastPage) {
                        if (ClientUtil.isDebug()) {
                            Log.i("PaperRefresh", "回评分支1")
                        }
                        genRecallEntityV2Last(pe.uid)
                    } else {
                        if (ClientUtil.isDebug()) {
                            Log.i("PaperRefresh", "回评分支2")
                        }
                        genRecallEntityIndex(page, pe.uid)
                    }
                }
                if (ClientUtil.isDebug()) {
                    Log.i("PaperRefresh", "回评：${ne?.uid}_${ne?.quList?.firstOrNull()?.isRemark}")
                }
                // When no entity comes back, the placeholder stays as it is. Tags and bind data
                // are still refreshed below.
                if (ne != null) {
                    paperRefresh(page, ne, 4)
                }
            }
            is MarkPagerEntity.MarkStuEntity -> {
                // The student placeholder is swapped for that student's paper, passing the student
                // id and the placeholder uid. When nothing comes back, marking ends with the task
                // list shown. The method then returns before the tag, bind and flash updates.
                val ne = genNewMarkEntity(internalState.value.questionNum, pe.stuID, pe.uid, "003")
                if (ne == null) {
                    finishMarking(true, "完成批阅任务", 14)
                    return
                }
                paperRefresh(page, ne, 5)
            }
            is MarkPagerEntity.MarkNewHolder -> {
                if (ClientUtil.isDebug()) {
                    Log.i("DrivePage", "占位新题")
                }
                // A new-paper holder is filled the same way as an unreviewed MarkEntity. If the
                // fetch fails, the holder itself is drawn with action 312.
                val mpe = genNewMarkEntity(internalState.value.questionNum, null, tag = "refreshNew")
                if (mpe != null) {
                    paperRefresh(page, mpe, 500)
                } else {
                    paperRefresh(page, pe, 312)
                }
            }
        }
        // Tags and bind data follow whatever entity paperRefresh left as current.
        refreshMarkTag()
        refreshBindData()

        // The score flash is hidden 300 ms after the turn, on the Default dispatcher. Each turn
        // launches its own hide, so an earlier one is not cancelled by a later turn.
        viewModelScope.launch(Dispatchers.Default) {
            delay(300)
            legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShow = false)
        }
    }



    /**
     * 发送标记
     *
     * @param questionNum 题号
     * @param stuID 学号
     * @param tagKey 标记类型
     */
    private suspend fun markWarnTag(questionNum: String, stuID: Int, tagKey: Int) {
        // Without a current paper there is no student to tag, so nothing is sent.
        if (null == paperState.value) {
            return
        }

        // A paper is locked when its warning tag is set to a nonzero value and tagSolve is 0.
        // Example: tagWarn 3 with tagSolve 0 shows a toast and sends nothing. tagWarn 0 or null,
        // or any tagSolve other than 0, lets the request go on.
        if (0 == paperState.value!!.tagSolve && null != paperState.value!!.tagWarn && 0 != paperState.value!!.tagWarn) {
            ToastCompose.showShort(getApplication<Application>(), "标记尚未处理，请稍后再试！")
            return
        }

        val examID = markInfo?.examPaperId ?: -1
        // The sheet detail id is taken for the selected sub-question, while questionNum comes from
        // the caller. Missing ids go to the server as -1.
        val paperID = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum) ?: -1
        val r = ApiMarkManager.markWarning(examID, questionNum, stuID, tagKey, paperID)
        if (r.isSuccess) {
            // After a successful tag, each mode moves the marker on in its own way. Each branch
            // refreshes tags on the way out.
            when (internalState.value.mode) {
                1 -> {
                    nextPaper(isSilentPager = false)
                    refreshMarkTag()
                }

                // Mode 4 keeps the tagged paper in the cache. The student is deselected in
                // stuList, and the tag is written onto the entity with tagSolve 0, so markScoreV2
                // then treats the paper as locked. The page is redrawn and the next unscored
                // student opens. The value named index is the matching student entry; when it is
                // missing, only tags are refreshed.
                4 -> {
                    val index =
                        classState.value.stuList.firstOrNull { it.stuID == paperState.value!!.stuID }
                    if (null != index) {
                        val newList = classState.value.stuList.map {
                            when (it.stuID == paperState.value!!.stuID) {
                                true -> it.copy(isSelected = false)
                                false -> it
                            }
                        }
                        classState.value = classState.value.copy(stuList = newList)
                        paperState.value!!.tagWarn = tagKey
                        paperState.value!!.tagSolve = 0
                        paperRefresh(currentPaperIndex, paperState.value!!, 6)
                        nextPaper(isSilentPager = false)
                    }
                    refreshMarkTag()
                }

                else -> {
                    // Both positions are captured before any removal, because paperRemove below
                    // shifts later entries down by one.
                    val index = cacheNewEntityIndex
                    val currentIndex = currentPaperIndex
                    val isRecall = paperState.value?.isRecall == true
                    // An unreviewed paper is replaced in place by a newly fetched one. When none
                    // is available, marking ends with the task list shown.
                    if (!isRecall) {
                        val newEntity =
                            genNewMarkEntity(internalState.value.questionNum, tag = "005")
                        if (null == newEntity) {
                            finishMarking(true, "完成批阅任务", 16)
                            refreshMarkTag()
                            return
                        }
                        paperRefresh(currentIndex, newEntity, 7)
                        refreshMarkTag()
                    } else {
                        // For a recall paper the read count is fetched again. If that request
                        // fails, readCount is lowered locally by one, but not below 0, to match
                        // the recall page removed next.
                        val countRep = ApiMarkManager.markCount(
                            examPaperID = markInfo?.examPaperId ?: -1,
                            questionNum = questionNum,
                            role = internalState.value.role,
                            sheetDetailID = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum) ?: -1,
                        )
                        if (countRep.isSuccess) {
                            progressInfo = countRep.data
                            readCount = countRep.data.readCount
                        } else {
                            if (0 != readCount) {
                                readCount -= 1
                            }
                        }
                        if (ClientUtil.isDebug()) {
                            Log.i("DoubleWTF", "双评删除总数1：${cacheMarkPagerEntityList.size}")
                        }
                        // The recall page is removed from the cache, and the new paper is fetched
                        // 50 ms later.
                        paperRemove(currentIndex, cacheMarkPagerEntityList[currentIndex])
                        delay(50)
                        val newEntity =
                            genNewMarkEntity(internalState.value.questionNum, tag = "005")
                        if (null == newEntity) {
                            finishMarking(true, "完成批阅任务", 16)
                            refreshMarkTag()
                            return
                        }
                        // The new-paper slot moves down by one once the removed recall page before
                        // it is gone. Example: with three recall pages and the new paper at 3,
                        // removing page 1 leaves the new paper at 2, which is index - 1.
                        paperRefresh(index - 1, newEntity, 7)
                        refreshMarkTag()
                    }
                }
            }
        } else {
            // Code 2 ends marking without the task list, using the server message when there is
            // one. Any other failure keeps the page and only shows a toast.
            if (r.code == 2) {
                finishMarking(false, r.msg ?: "阅卷已关闭！", 15)
            } else {
                ToastCompose.showShort(getApplication<Application>(), r.msg ?: "提交标记失败")
            }
        }
    }





    /**
     * 加载新的阅卷预览
     */
    fun initMarking(
        mode: Int,
        examPaperID: Int, questionNum: String, role: Int, sheetDetailID: Int, defIndex: Int? = null
    ) {
        viewModelScope.launch {
            // A call made while a load is in flight returns without queuing, so the second call's
            // arguments are dropped.
            if (loadingState.value.isLoadingInfo) {
                return@launch
            }
            loadingState.value = loadingState.value.copy(
                isLoadingInfo = true
            )
            // The previous task's pages are cleared, and the first-hint flag is read from
            // MarkDataStore, before any request is made.
            paperClear()
            workbenchState.value = workbenchState.value.copy(
                isShowFirstHint = MarkDataStore.getIsShowFirstMarkHint(
                    getApplication()
                )
            )
            // The info request and the count request run one after the other, and both must
            // succeed before any state is written.
            val dataInfo = ApiMarkManager.markCommonInfo(
                examPaperID = examPaperID,
                questionNum = questionNum,
                role = role,
                sheetDetailID = sheetDetailID
            )
            val dataProgress = ApiMarkManager.markCount(
                examPaperID = examPaperID,
                questionNum = questionNum,
                role = role,
                sheetDetailID = sheetDetailID
            )
            if (dataInfo.isSuccess && dataProgress.isSuccess) {
                markInfo = dataInfo.data
                progressInfo = dataProgress.data
                // The default bound question is chosen in order: questionNum if questionNumList
                // contains it, else the list's first entry, else questionNum. Example: list
                // ["3","4"] with questionNum "5" gives "3". A null or empty list gives "5".
                defBindQuNumber = if (dataInfo.data.questionNumList?.contains(dataInfo.data.questionNum) == true) dataInfo.data.questionNum else dataInfo.data.questionNumList?.firstOrNull()
                    ?: dataInfo.data.questionNum
                // isItemScore is set to true on every successful load. isFreeScore is true when
                // the first point's type is 2 or missing. Because let runs on the nullable value,
                // that includes a null or empty pointList.
                internalState.value = internalState.value.copy(
                    mode = mode,
                    role = role,
                    examID = examPaperID,
                    sheetDetailID = sheetDetailID,
                    questionNum = dataInfo.data.questionNum,
                    currentQuestionNum = defBindQuNumber,
                    isItemScore = true,
                    isFreeScore = markInfo?.pointList?.firstOrNull()?.type.let { (it == null) || (it == 2) }
                )

                when (internalState.value.mode) {
                    1 -> {
                        // Mode 1 starts at defIndex, or at 0 when none is given, and the single
                        // loaded paper becomes the whole cache.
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
                        // Mode 3 takes its first row number from MarkDef.backRowNumList at
                        // defIndex, and on success taskAll becomes the size of that list.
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
                        // Mode 4 loads the whole roster in one request, with clsNum passed as an
                        // empty string.
                        val clsStu = ApiMarkManager.markClsStuList(
                            examPaperID = examPaperID,
                            questionNum = questionNum,
                            sheetDetailID = sheetDetailID, clsNum = ""
                        )
                        if (clsStu.isSuccess) {
                            val paperList = mutableListOf<MarkPagerEntity>()
                            val stuClassListSource = mutableListOf<LegacyClassEntity>()
                            val stuClassListDisplay = mutableListOf<LegacyClassEntity.ClassEntity>()
                            val stuNameListDisplay = mutableListOf<LegacyClassEntity.StuEntity>()
                            // keyIndex numbers class headers and students in one running sequence,
                            // so each entry's index is its place in a flat header-and-student
                            // list. Example: class A with two students and class B with one gives
                            // A=0, its students 1 and 2, B=3, and B's student 4.
                            var keyIndex = 0
                            // groupBy keeps the order in which class numbers first appear, so
                            // classes and their students stay in roster order.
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
                                    // Every student gets a MarkStuEntity placeholder whose uid is
                                    // the student id. Only the chosen student's paper loads now;
                                    // the others load when drivePage reaches them.
                                    paperList.add(
                                        MarkPagerEntity.MarkStuEntity(
                                            stuID = stuTableItem.id,
                                            uid = stuTableItem.id
                                        )
                                    )
                                }
                            }
                            classState.value = classState.value.copy(
                                classMarkList = stuClassListSource,
                                classList = stuClassListDisplay,
                                stuList = stuNameListDisplay
                            )

                            // When every student already has a score, the portrait-match dialog is
                            // switched off and the first student opens. Otherwise the choice goes
                            // in order: the first enabled student without a score, then the first
                            // disabled student, then the first of all.
                            val selectStu = if (classState.value.stuList.all { it.stuScore != null }) {
                                dialogState.value = dialogState.value.copy(
                                    isShowPortraitMatch = false
                                )
                                classState.value.stuList.firstOrNull()
                            } else {
                                classState.value.stuList.firstOrNull { it.stuScore == null && it.isEnabled }
                                    ?: classState.value.stuList.firstOrNull() { !it.isEnabled }
                                    ?: classState.value.stuList.firstOrNull()
                            }

                            if (selectStu != null) {
                                // The chosen student's paper replaces that student's placeholder.
                                // The placeholders and stuList were built in the same loop, so a
                                // matching index exists for the chosen id.
                                val markStu = genNewMarkEntity(
                                    questionNum = questionNum, stuID = selectStu.stuID,
                                    tag = "007"
                                )
                                if (markStu != null) {
                                    val listIndex = paperList.indexOfFirst {
                                        if (it is MarkPagerEntity.MarkEntity) {
                                            it.stuID == selectStu.stuID
                                        } else {
                                            it is MarkPagerEntity.MarkStuEntity && it.stuID == selectStu.stuID
                                        }
                                    }
                                    paperList[listIndex] = markStu
                                    // All pages are added at position 0 in one call, and the view
                                    // turns straight to the chosen student.
                                    paperAdd(0, paperList)
                                    paperTurn(listIndex)
                                } else {
                                    // Like the other failure branches, this one clears
                                    // isLoadingInfo, so later calls to initMarking can load.
                                    finishMarking(false, action = 25)
                                    loadingState.value = loadingState.value.copy(
                                        isLoadingInfo = false
                                    )
                                    return@launch
                                }
                            } else {
                                finishMarking(false, action = 24)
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
                        // Modes other than 1, 3 and 4 start from a newly fetched paper.
                        val markNew = genNewMarkEntity(
                            questionNum = questionNum,
                            tag = "008"
                        )
                        if (markNew != null) {
                            val paperList = mutableListOf<MarkPagerEntity>().apply {
                                // readCount recall placeholders come before the new paper. The
                                // last one gets rowNum -1 and the others -2. Example: readCount 3
                                // gives rowNums -2, -2, -1, with the new paper at index 3, which
                                // is the page turned to.
                                repeat(readCount) {
                                    add(
                                        MarkPagerEntity.MarkRecallEntity(
                                            rowNum = if (it + 1 == readCount) -1 else -2,
                                            markRole = role
                                        )
                                    )
                                }
                                add(markNew)
                            }
                            paperAdd(0, paperList)
                            paperTurn(paperList.lastIndex)
                        } else {
                            // When no new paper comes back, mode 2 ends without the task list, and
                            // every other mode here ends with it shown.
                            when (internalState.value.mode) {
                                2 -> {
                                    finishMarking(false, "仲裁完成", 19)
                                    loadingState.value = loadingState.value.copy(isLoadingInfo = false)
                                    return@launch
                                }

                                else -> {   // 暂时查询新的闭卷的时候，此处转为阅卷完成
                                    finishMarking(true, action = 26)
                                    loadingState.value = loadingState.value.copy(isLoadingInfo = false)
                                    return@launch
                                }

                            }
                        }

                    }
                }

                // In item-score mode, annotation scoring is allowed unless scores are free.
                // Otherwise it is allowed for option questions, or when fewer than two question
                // numbers exist. Example: a first point of type 2 makes isFreeScore true, which
                // disables the annotation option.
                val isItemMark = if (internalState.value.isItemScore) {
                    !internalState.value.isFreeScore
                } else {
                    markInfo?.isOption == 1
                            || (markInfo?.questionNumList?.size ?: 0) < 2
                }
                val dataSetting = arrayOf(
                    MarkingSettingEntity.Option( optionID = 2, label = "一键给分"),
                    MarkingSettingEntity.Option( optionID = 0, label = "批注给分", isEnabled = isItemMark)
                )
                // The option list is replaced rather than appended to, so repeated loads do not
                // duplicate entries.
                optionMarkTypeList.clear()
                optionMarkTypeList.addAll(dataSetting.toList())
                loadingState.value = loadingState.value.copy(isLoadingInfo = false)
            } else {
                // The branch is chosen by dataInfo's code alone, so a failed count request beside
                // a successful info request lands in the generic branch unless that code is 2.
                when {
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

    /**
     * Restarts loading with the current mode and the next task's ids from uiData. The task's type
     * is passed as the role argument. It runs when the finish-class dialog is confirmed.
     */
    private fun initMarkingManual() {
        val uiDataOld = uiData.value

        // Missing next-task fields fall back to -1 or an empty question number and are still sent
        // to the server, which then takes the failure path.
        initMarking(
            internalState.value.mode,
            uiDataOld.nextTask?.examPaperId ?: -1,
            uiDataOld.nextTask?.questionNum ?: "",
            uiDataOld.nextTask?.type ?: -1,
            uiDataOld.nextTask?.sheetDetailId ?: -1
        )

    }



    /**
     * 加载当前卷的题目图片：加载中及加载失败时 isLoadingImage 为 true（此时不能打分，也不选中分数框）。
     * 图片走应用的图片缓存，翻页视图取同一张图时直接命中。
     */
    suspend fun loadPaper(paper: MarkPagerEntity.MarkEntity) {
        // The flag is raised before the request, so markScoreV2 refuses scores while the image is
        // still loading.
        loadingState.value = loadingState.value.copy(isLoadingImage = true)
        val request = ImageRequest.Builder(app).data(paper.quImgUrl).build()
        // execute suspends until Coil finishes, and reports a failure as a non-success result
        // rather than throwing.
        val result = Coil.imageLoader(app).execute(request)
        // A paper that is no longer current leaves the flag to the load of the current one.
        if (paperState.value === paper) {
            // The check uses identity, so a reloaded entity that is equal in content but a
            // different object counts as another paper.
            loadingState.value = loadingState.value.copy(isLoadingImage = result !is SuccessResult)
        }
    }

    internal suspend fun rotateImg(quUrl: String) {
        // A second rotation while one is in flight is ignored. The flag is lowered again on both
        // the success and the failure path.
        if (loadingState.value!!.isRotateImage) return
        loadingState.value =
            loadingState.value!!.copy(isRotateImage = true)
        val bean = ApiMarkManager.markRotateImg(quUrl)
        val data = bean.data
        if (bean.isSuccess && !data.isNullOrBlank()) {
            imageTimeStamp = System.currentTimeMillis()
            // The page index is looked up before the URL changes, so the redraw below targets the
            // same slot. If the current paper is not in the cache, the index is -1.
            val indexOf = cacheMarkPagerEntityList.indexOf(paperState.value!!)
            // Append a timestamp so the rotated image is not served from cache
            val str = if (bean.data?.contains("?") == true) {
                // The separator depends on whether the URL already has a query. "a.png" becomes
                // "a.png?" plus the stamp, while "a.png?w=1" becomes "a.png?w=1&" plus the stamp.
                bean.data + "&" + imageTimeStamp
            } else {
                bean.data + "?" + imageTimeStamp
            }
            // The new URL is written onto the current entity itself, and then paperRefresh redraws
            // it with action 9.
            paperState.value?.quImgUrl = str
            paperRefresh(indexOf, paperState.value!!, 9)
        } else {
            ToastCompose.showShort(getApplication(), "旋转图片失败")
        }
        loadingState.value =
            loadingState.value!!.copy(isRotateImage = false)
    }

    fun markScoreV2(
        score: Double?,
        isAutoCommit: Boolean = internalState.value.isAutoCommit,
        intent: Int = 0
    ) {
        // isSilentCommit is raised before any guard, so it stays raised on every early return
        // below. commitScoreSilent lowers it when it runs, and commitScore lowers it after a
        // successful request.
        isSilentCommit = true
        // Marking is refused while another score is being marked or committed. These two returns
        // leave isMarkingScore unchanged.
        if (loadingState.value!!.isMarkingScore || loadingState.value!!.isCommittingScore) return
        // A paper whose image failed to load, or is still loading, cannot be scored.
        if (loadingState.value!!.isLoadingImage) {
            ToastCompose.showShort(getApplication(), "图片未加载成功，无法打分")
            return
        }

        // From here on, each return path lowers isMarkingScore again.
        loadingState.value =
            loadingState.value!!.copy(isMarkingScore = true)
        // A null score clears the temporary score of the selected sub-question only, then
        // refreshes the title, bind data and flash.
        if (score == null) {
            if (ClientUtil.isDebug()) {
                Log.i("MarkScore", "设置空分数")
            }
            paperState.value!!.getQuestion(internalState.value.currentQuestionNum)
                .setTempScore(null)
            refreshTitle(2)
            refreshBindData()
            refreshFlashScore(emptyList())
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // A question that already carries a changeScore cannot be rescored here. Observers of
        // clearMarkingScoreEvent are told to clear the entry.
        if (paperState.value!!.getQuestion(internalState.value.currentQuestionNum).changeScore != null) {
            clearMarkingScoreEvent.postValue(true)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // A question with hasArbitration 1 can be scored only when the paper's role is
        // MarkDef.ROLE_ARBITRATE_MARK.
        if (paperState.value!!.getQuestion(internalState.value.currentQuestionNum).hasArbitration?.equals(
                1
            ) == true && paperState.value!!.markRole != MarkDef.ROLE_ARBITRATE_MARK
        ) {
            clearMarkingScoreEvent.postValue(true)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // The same lock markWarnTag checks, applied here only in mode 4: a nonzero warning tag
        // with tagSolve 0 blocks scoring.
        if (internalState.value.mode == 4 && paperState.value!!.tagSolve?.equals(
                0
            ) == true && paperState.value!!.tagWarn != null && paperState.value!!.tagWarn != 0
        ) {
            ToastCompose.showShort(getApplication(), "已锁定，标记尚未处理")
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // Marking types 0 and 2 take the score as given. Any other type becomes the -999.0
        // sentinel and is rejected just below.
        val quScore = when (internalState.value.markingType) {
            0 -> score
            2 -> score
            else -> -999.0
        }
        // The sentinels -1000.0 and -998.0 can arrive only from the caller under types 0 and 2,
        // and each one gets its own toast.
        when (quScore) {
            -1000.0 -> {
                if (ClientUtil.isDebug()) {
                    Log.i("MarkScore", "no score 1")
                }
                ToastCompose.showShort(getApplication(), "未打分，请重新打分")
                loadingState.value =
                    loadingState.value!!.copy(isMarkingScore = false)
                return
            }

            -999.0 -> {
                ToastCompose.showShort(getApplication(), "分数有误，请重新打分")
                loadingState.value =
                    loadingState.value!!.copy(isMarkingScore = false)
                return
            }

            -998.0 -> {
                ToastCompose.showShort(getApplication(), "必须指定分数")
                loadingState.value =
                    loadingState.value!!.copy(isMarkingScore = false)
                return
            }

            else -> {}
        }
        // Accepted scores lie in the range 0 to totalScore inclusive. Example with totalScore 10:
        // 10.5 fails here, -0.5 fails the next check, and both 10 and 0 pass.
        if (quScore > totalScore) {
            ToastCompose.showShort(getApplication(), "本题最高分数为${totalScore}，请重新打分")
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        if (quScore < 0) {
            ToastCompose.showShort(getApplication(), "分数低于0分，请重新打分")
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }
        // The score is stored as temporary on currentQuestion. studentScore is replaced only when
        // a commit succeeds.
        currentQuestion?.setTempScore(quScore)

        // The per-question flash is shown only on papers with more than one question.
        if (paperState.value!!.quList.size > 1) {
            refreshFlashScore(emptyList())
            legacyFlashScoreState.value =
                legacyFlashScoreState.value.copy(isShow = true)
        }
        refreshBindData()
        // In mode 4 the roster mirrors the pending score, so the student list shows it before any
        // commit.
        if (internalState.value.mode == 4) {
            classState.value =
                classState.value.copy(stuList = classState.value.stuList.map {
                    if (it.stuID == paperState.value!!.stuID) it.copy(tempScore = quScore) else it
                })
        }
        scoreBoxState.value =
            scoreBoxState.value.copy(isShow = false)

        // Under marking type 2, the view may move to a question instead of committing. That
        // happens when some question has no student, temporary or change score and is not in
        // arbitration. Example: on a two-question paper where only the first is scored, the view
        // switches to the second.
        if (paperState.value!!.quList.any {
                it.studentScore == null && it.tempScore == null && it.hasArbitration != 1 && it.changeScore == null
            }
            && internalState.value.markingType == 2
        ) {
            changeNotScoreQuestion()
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            return
        }

        // Auto commit happens only under type 2. isMarkingScore is lowered before commitScore
        // starts, so both flags are clear when commitScore checks its own guard.
        if (isAutoCommit && internalState.value.markingType == 2
        ) {
            if (ClientUtil.isDebug()) {
                Log.i("ScoreV2WTF", "自动提交")
            }
            refreshTitle(4)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
            commitScore(4)
        } else {
            refreshTitle(5)
            loadingState.value =
                loadingState.value!!.copy(isMarkingScore = false)
        }
    }




    /**
     * 提交分数
     */
    fun commitScore(@MarkingInfo.CommitScoreIntent intent: Int) {
        if (ClientUtil.isDebug) {
            Log.i("ScoreV2WTF", "提交分数：$intent")
        }
        // Returns when a commit is already in flight. The flag itself is raised inside the
        // coroutine, only after the remark check.
        if (loadingState.value.isCommittingScore) {
            return
        }
        viewModelScope.launch {
            // In mode 4, a disabled student's paper is not committed, and the call ends without a
            // message.
            if (internalState.value.mode == 4) {
                if (classState.value.stuList.find { it.stuID == paperState.value?.stuID }?.isEnabled == false) {
                    return@launch
                }
            }

            //检查复评超限异常
            val overRemarkQuestionList = overRemarkQuestionList()
            // Questions whose rescoring goes past the remark limit open a warning dialog instead
            // of committing, with missing values shown as -1.0. The dialog's EditRemarkScore and
            // KeepRemarkScore intents continue from here; KeepRemarkScore does so by calling
            // commitScore again.
            if (overRemarkQuestionList.isNotEmpty()) {
                remarkWarnDialogState.value = remarkWarnDialogState.value.copy(
                    isShow = true,
                    questionNumList = overRemarkQuestionList.map { it.questionNum },
                    scoreList = overRemarkQuestionList.map { it.originScore ?: -1.0 },
                    remarkScore = overRemarkQuestionList.map { it.tempScore ?: -1.0 },
                    errScore = overRemarkQuestionList.map { it.remarkErrScore ?: -1.0 },
                )
                loadingState.value = loadingState.value.copy(isCommittingScore = false)
                return@launch
            }

            // Raised for the rest of the checks and for the request. Each early return below
            // lowers it.
            loadingState.value = loadingState.value.copy(isCommittingScore = true)

            if (ClientUtil.isDebug) {
                Log.i("ScoreWTF", "开始打分 ${cacheMarkPagerEntityList.indexOf(paperState.value!!)}")
            }

            //检查小题分
            if (internalState.value.isItemScore) {
                // Item mode refuses three kinds of paper. These are a paper with no questions, one
                // where every question was edited but left without a temporary score, and one
                // where no question has any score at all.
                if (paperState.value!!.quList.isEmpty() ||
                    paperState.value!!.quList.all {
                        it.isEdited && it.tempScore == null
                    } ||
                    paperState.value!!.quList.all {
                        it.tempScore == null && it.studentScore == null
                    }) {
                    ToastCompose.showShort(getApplication(), "未打分，请重新打分.")
                    loadingState.value = loadingState.value.copy(isCommittingScore = false)
                    return@launch
                }
                // Each question then gets a concrete temporary score. Edited questions keep their
                // temporary score or take 0; the others copy studentScore or take 0. Example: q1
                // edited with temp 2 and q2 untouched with no student score give 2 and 0.
                paperState.value?.quList?.forEach {
                    if (it.isEdited) {
                        it.setTempScore(it.tempScore ?: 0.0, false)
                    } else {
                        it.setTempScore(it.studentScore ?: 0.0, false)
                    }
                }
            } else {
                // Under type 0, the whole commit is refused when any question lacks both scores.
                if (internalState.value.markingType == 0) {
                    paperState.value!!.quList.forEach {
                        if (it.tempScore == null && it.studentScore == null) {
                            ToastCompose.showShort(getApplication(), "未打分，请重新打分.")
                            loadingState.value = loadingState.value.copy(isCommittingScore = false)
                            return@launch
                        }
                    }
                }

                // Only types other than 0 reach this with a missing score. Type 2 shows a toast,
                // and any other type moves the view to the unscored question.
                paperState.value!!.quList.forEach {
                    if (it.tempScore == null && it.studentScore == null) {
                        if (internalState.value.markingType == 2) {
                            if (ClientUtil.isDebug) {
                                Log.i("ScoreWTF", "no score 2")
                            }
                            ToastCompose.showShort(getApplication(), "未打分，请重新打分.")
                            loadingState.value = loadingState.value.copy(isCommittingScore = false)
                            return@launch
                        } else {
                            changeNotScoreQuestion()
                            loadingState.value = loadingState.value.copy(isCommittingScore = false)
                            if (ClientUtil.isDebug) {
                                Log.i("ScoreWTF", "no3")
                            }
                            return@launch
                        }
                    }
                }
            }

            val quList = paperState.value!!.quList
            // Finds the first question whose score breaks its scoring rule. Scores are built as
            // BigDecimal from their string form and set to two decimals, so binary rounding of
            // doubles does not affect the check.
            val notServingQuestion = quList.find {
                val stepType = markInfo?.getStepType(it.questionNum)
                when (stepType) {
                    1 -> {
                        // A missing or unparsable step counts as 1.0.
                        val stepDetail = BigDecimal(
                            (markInfo?.getStepDetail(it.questionNum)?.toDoubleOrNull() ?: 1.0).toString()
                        ).setScale(2, RoundingMode.HALF_UP)
                        val targetScore =
                            BigDecimal(
                                (it.tempScore ?: it.studentScore ?: 0.0).toString()
                            )
                                .setScale(2, RoundingMode.HALF_UP)
                        val totalScore = BigDecimal((markInfo?.getTotalScore(it.questionNum) ?: 0.0).toString()).setScale(2, RoundingMode.HALF_UP)
                        // Under step type 1, a score must be a multiple of the step unless it
                        // equals the question's total. Example: step 0.5 with total 6 accepts 2.5
                        // and 6, but 2.3 leaves a remainder of 0.3 and is flagged.
                        val isMult = (targetScore % stepDetail).compareTo(BigDecimal.ZERO) != 0
                        targetScore != totalScore && isMult
                    }

                    else -> {
                        // Any other step type needs the score to be one of getPanelScore's values,
                        // and a null list also flags the question. Example: panel [0, 1, 2] flags
                        // 1.5.
                        val avaScore = markInfo?.getPanelScore(it.questionNum)
                        if (avaScore?.contains(it.tempScore ?: it.studentScore) != true) {
                            //分数不在给分点里面，提示
                            true
                        } else {
                            false
                        }
                    }
                }
            }
            // The toast names the first offending question and says whether it broke a step rule
            // or a panel rule. Nothing is sent.
            if (notServingQuestion != null) {
                when (markInfo?.getStepType(notServingQuestion.questionNum)) {
                    1 -> {
                        ToastCompose.showShort(
                            getApplication(),
                            displayQuNumber(notServingQuestion.questionNum) + "已设步长，请按照步长打分"
                        )
                    }

                    else -> {
                        ToastCompose.showShort(
                            getApplication(),
                            displayQuNumber(notServingQuestion.questionNum) + "本题已设给分点，请按照给分点打分"
                        )
                    }
                }
                loadingState.value = loadingState.value.copy(isCommittingScore = false)
                return@launch
            }

            //过滤出有原始区域的Drawable
            val markDrawableParams = paperState.value!!.markDrawableList.filter {
                it.originRegion != null
            }.map {
                val re = when (it) {
                    is MarkDrawable.StringText -> {
                        it.content
                    }

                    is MarkDrawable.ScoreText -> {
                        it.displayContent
                    }

                    else -> null
                }
                // Each annotation with an origin region becomes a parameter whose position reads
                // "left,top,width,height". Only StringText and ScoreText carry text; the other
                // kinds send null. All of them are tagged with the selected sub-question, and the
                // same list goes with every question's parameter.
                MarkDrawableParam(
                    it.type, internalState.value.currentQuestionNum,
                    "${it.originRegion?.left},${it.originRegion?.top},${it.originRegion?.width()},${it.originRegion?.height()}",
                    re
                )
            }.also {
                if (ClientUtil.isDebug) {
                    Log.i(
                        "RemarkPOS",
                        "提交坐标：${it.joinToString { it.remarksPosition }}"
                    )
                }
            }
            val commitParams = paperState.value!!.quList.map {
                val score = it.tempScore ?: it.studentScore!!
                // The delta from the original score, with a missing original counted as 0, matters
                // only for remark questions not yet sent to arbitration.
                val delta = abs(score - (it.originScore ?: 0.0))
                var isRemark = false
                // For remark questions the flag is 1 when arbitration was already requested. When
                // it was not requested, the flag is 1 if the delta exceeds markInfo's remark error
                // score; a null arbitration state gives 0. Other questions take the paper's
                // isRecall. Example: original 8, new 5 and error score 2 give a delta of 3, so the
                // flag is 1.
                when (it.isRemark) {
                    1 -> {
                        isRemark = when (it.isEditRemarkArbitration) {
                            true -> {
                                //已提请仲裁
                                true
                            }

                            false -> {
                                //未提请仲裁
                                val errorScore = markInfo?.getRemarkErrorScore(it.questionNum) ?: 0.0
                                delta > errorScore
                            }

                            else -> {
                                false
                            }
                        }
                    }

                    else -> {
                        isRemark = paperState.value!!.isRecall
                    }
                }
                // The score, the arbitration score (sent only when arbitration was requested) and
                // the original score are rounded half up to two decimals. Example: 3.145 goes out
                // as 3.15. markingType maps 0 to 1, 2 to 0 and anything else to null. Auto commit
                // becomes 1 or 0, and test mark becomes 1 or null.
                MarkCommitParam(
                    if (isRemark) {
                        1
                    } else {
                        0
                    },
                    markInfo?.examPaperId ?: -1,
                    it.questionNum,
                    BigDecimal(score.toString()).setScale(2, RoundingMode.HALF_UP).toDouble(),
                    paperState.value!!.stuID,
                    paperState.value!!.markRole,
                    markInfo?.getSheetDetailID(it.questionNum) ?: -1,
                    markDrawableParams,
                    it.scanRecordId,
                    markInfo?.markType,
                    markInfo?.getPointID(it.questionNum),
                    it.isRemark,
                    if (it.isEditRemarkArbitration == true) BigDecimal(score.toString()).setScale(2, RoundingMode.HALF_UP).toDouble() else null,
                    it.originScore?.let { BigDecimal(it.toString()).setScale(2, RoundingMode.HALF_UP).toDouble() },
                    when (internalState.value.markingType) {
                        0 -> {
                            1
                        }

                        2 -> {
                            0
                        }

                        else -> null
                    },
                    if (internalState.value.isAutoCommit) 1 else 0,
                    if (internalState.value.isTestMark) 1 else null,
                )
            }
            //避免重复提交，两次提交间隔不超过 2s，且数据一致的情况下，拦截
            if (System.currentTimeMillis() - commitTime <= 2000
                && !this@MarkVM.commitParams.isNullOrEmpty()
                && this@MarkVM.commitParams == commitParams
            ) {
                // An equal repeat within the window is dropped without any request, and both
                // loading flags are lowered.
                loadingState.value = loadingState.value.copy(isLoadingInfo = false, isCommittingScore = false)
                if (ClientUtil.isDebug) {
                    Log.i("CommitRepeat", "拦截重复批阅")
                }
                return@launch
            }
            // The time and the list are recorded before the request, so an equal retry within 2000
            // ms is dropped even after this request fails.
            this@MarkVM.commitTime = System.currentTimeMillis()
            this@MarkVM.commitParams = commitParams

            // The flash shows the scores actually being sent, not the panel state.
            refreshFlashScore(commitParams)
            legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                isShow = true,
            )

            //提交
                val resp = ApiMarkManager.commitMark(commitParams)
                if (!resp.isSuccess) {
                    // Code 2 ends marking without the task list. In debug builds the sent student,
                    // question and score are logged first.
                    if (resp.code == 2) {
                        val commitMarkDetail = commitParams.joinToString {
                            "StuID -> ${it.studentId}\nnumber -> ${it.questionNum}\nStuScore -> ${it.score}"
                        }
                        if (ClientUtil.isDebug) {
                            Log.i("MarkingScore", "普通打分提交失败02：$commitMarkDetail")
                        }
                        finishMarking(isShowTask = false, exitMsg = resp.msg ?: "阅卷已关闭！", action = 27)
                        loadingState.value = loadingState.value.copy(isCommittingScore = false)
                        return@launch
                    } else {
                        if (ClientUtil.isDebug) {
                            Log.i("MarkingScore", "普通打分提交失败false：${resp.msg}")
                        }
                        ToastCompose.showShort(getApplication(), resp.msg ?: "提交分数异常")
                        // Other failures keep the paper and its temporary scores, so the same
                        // paper can be committed again.
                        loadingState.value = loadingState.value.copy(isCommittingScore = false)
                    }
                } else {
                    val param = commitParams.firstOrNull()
                    if (param != null) {
                        // Only the first question's score is reported, at the overall position
                        // defIndex plus the current page index. Example: defIndex 10 while on page
                        // 2 reports position 12.
                        val newEvent = MarkedEditEvent(
                            (MarkDef.markParam.defIndex ?: 0) + currentPaperIndex,
                            param.score,
                            false
                        )
                        MarkedEvent.editMarkedScore(newEvent)
                    }

                    isSilentCommit = false
                    if (ClientUtil.isDebug) {
                        Log.i("MarkingScore", "普通提交成功")
                    }
                    //保存分数
                    paperState.value!!.quList.forEach {
                        // Temporary scores become student scores and are then cleared. The
                        // annotation snapshot is replaced by the current drawables, so later
                        // reverts in commitScoreOnPage or EditRemarkScore restore this committed
                        // state.
                        if (it.tempScore != null) {
                            it.studentScore = it.tempScore
                        }
                        it.setTempScore(null, false)
                    }
                    paperState.value!!.markOriginList.clear()
                    paperState.value!!.markOriginList.addAll(paperState.value!!.markDrawableList)

                    //刷新学生列表状态
                    classState.value = classState.value.copy(
                        stuList = classState.value.stuList.map {
                            // The roster score is the first question's committed score, even on
                            // papers with several questions.
                            if (it.stuID == paperState.value!!.stuID) {
                                it.copy(tempScore = null, stuScore = commitParams.first().score)
                            } else {
                                it
                            }
                        }
                    )
                    ////////////////////////////////保持题目选择按钮与当前试卷题目的一致
                    //刷新题号选择状态
                    bindStateList.clear()
                    // The bind buttons are rebuilt from the committed questions, so they match the
                    // paper that was just scored.
                    bindStateList.addAll(
                        paperState.value!!.quList.map {
                            LegacyBindEntity(
                                it.questionNum,
                                it.questionNum,
                                displayQuNumber(it.questionNum),
                                it.studentScore
                            )
                        }
                    )

                    //默认处理完试卷就是重评
                    paperState.value!!.isRecall = true
                    // Each question is stamped with the signed-in teacher's id, or null when there
                    // is no profile.
                    paperState.value!!.quList.forEach { it.classTeacherID = ProfileCache.userProfile?.teacherId }

                    //下一份卷
                    nextPaper(false)

                    if (ClientUtil.isDebug) {
                        Log.i("MarkingScore", "普通提交成功，下一个 ${cacheMarkPagerEntityList.indexOf(paperState.value!!)}")
                    }
                }
                // The flash is hidden 500 ms later on both the success path and the ordinary
                // failure path. Code 2 returns before this point.
                delay(500)
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                    isShow = false,
                )
        }
    }



    /**
     * Walks the cached mark entities, skips or reverts those that are not ready,
     * and commits the rest one at a time.
     */
    suspend fun commitScoreOnPage() {
        /** 静默提交 */
        val isItem = internalState.value.isItemScore
        // Item mode picks pages with any edit, any temporary score or any remark flag. Whole-paper
        // mode needs every question to have a temporary score instead of just one. Example: a
        // two-question page with one temporary score qualifies in item mode, but in whole mode
        // only if it was edited or flagged.
        val pages = cacheMarkPagerEntityList.asSequence()
            .filterIsInstance<MarkPagerEntity.MarkEntity>()
            .filter { mark ->
                mark.quList.let {
                    if (isItem) {
                        it.any { it.isEdited } || it.any { it.tempScore != null } ||
                                it.any { it.isRemark == 1 }//修改批改状态
                    } else {
                        it.any { it.isEdited } || it.all { it.tempScore != null } ||
                                it.any { it.isRemark == 1 }//修改批改状态
                    }
                }
            }
            .toList()

        if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交开始 -> ${pages.size}个")
        // Pages are handled one at a time, in cache order.
        pages.forEach { pageEntity ->

            if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交 -> ${pageEntity.stuID}")

            // isSkip chooses between committing and discarding the selected pages. It is reset to
            // false once the walk ends.
            if (!isSkip) {
                //点阅批注未评阅
                pageEntity.quList.let { list ->

                    if (list.any { it.tempScore != null }) {
                        //如果选择“重评”，则清掉所有的批注和分数
                        val isChooseRemark = list.any { it.isRemark == 1 }
                        // A page that has a temporary score and any remark-flagged question is
                        // reverted instead of committed. Its scores and arbitration choices are
                        // cleared and its annotations restored, and return@forEach moves on to the
                        // next page.
                        if (isChooseRemark) {
                            pageEntity.quList.forEach { qu ->
                                qu.setTempScore(null)
                                qu.isEditRemarkArbitration = null
                            }
                            pageEntity.markDrawableList.clear()
                            pageEntity.markDrawableList.addAll(pageEntity.markOriginList)
                            return@forEach
                        }
                    } else {
                        //清除未提交批注
                        if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交还原批注")

                        // A page with no temporary score has only annotation or arbitration
                        // changes. These are reverted, with a requested arbitration (true) set
                        // back to null.
                        pageEntity.quList.forEach {
                            if (it.isEditRemarkArbitration == true) it.isEditRemarkArbitration = null
                        }
                        pageEntity.markDrawableList.clear()
                        pageEntity.markDrawableList.addAll(pageEntity.markOriginList)

                        return@forEach
                    }

                    /** 执行提交 */
                    val s = list.joinToString { "${it.questionNum}_${it.tempScore}" }
                    if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交start -> $s")
                    // commitScoreSilent itself returns without sending while a foreground commit
                    // is in flight.
                    commitScoreSilent(pageEntity)
                }
                // Pages are spaced 10 ms apart.
                delay(10)
            } else {
                if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交跳过")
                // When discarding, each selected page loses its temporary scores. In mode 4 the
                // roster's pending scores are cleared as well.
                pageEntity.quList.forEach {
                    it.setTempScore(null, false)
                }

                when (internalState.value.mode) {
                    /** 班级批阅 **/
                    4 -> {
                        if (ClientUtil.isDebug()) Log.i("MarkingScore", "开始班级批阅打分")
                        val mark = classState.value
                        classState.value = mark.copy(
                            stuList = mark.stuList.map {
                                if (it.tempScore != null)
                                    it.copy(tempScore = null)
                                else it
                            }
                        )
                    }

                    else -> {
                        if (ClientUtil.isDebug()) Log.i(
                            "MarkingScore",
                            "静默提交Else -> ${internalState.value.mode}"
                        )
                    }
                }
            }

        }
        if (ClientUtil.isDebug()) Log.i("MarkingScore", "静默提交结束")
        // Both flags are reset, so the next markScoreV2 starts a new cycle, and refreshTitle runs
        // with its default action.
        isSilentCommit = false
        isSkip = false
        refreshTitle()
    }





    /**
     * Commits one cached page in the background. It changes the visible page only through
     * nextPaper or nextPaperSilent after a successful request.
     */
    private suspend fun commitScoreSilent(pageEntity: MarkPagerEntity.MarkEntity) {
        // Returns when a foreground commit is in flight, before touching isSilentCommit.
        if (loadingState.value.isCommittingScore) {
            return
        }
        isSilentCommit = false
        if (ClientUtil.isDebug()) {
            Log.i("MarkingScore", "静默提交internal")
        }
        // A separate flag keeps silent commits from overlapping. Each return path below, and the
        // end of the method, lowers it.
        if (loadingState.value.isSilentMarkingScore) {
            return
        }
        loadingState.value = loadingState.value.copy(isSilentMarkingScore = true)
        if (internalState.value.isItemScore) {
            // 检查是否设置了小分
            for (quDetailEntity in pageEntity.quList) {
                // Item mode fills each missing temporary score from studentScore, or with 0.
                if (quDetailEntity.tempScore == null) {
                    quDetailEntity.setTempScore(quDetailEntity.studentScore ?: 0.0)
                }
            }
        } else {
            // 检查是否设置了大分
            for (quDetailEntity in pageEntity.quList) {
                // Whole-paper mode gives up on the page when any question has neither score, and
                // hides the flash.
                if (quDetailEntity.tempScore == null && quDetailEntity.studentScore == null) {
                    if (ClientUtil.isDebug()) {
                        Log.i("MarkingScore", "no score 3")
                    }
                    legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                        isShow = false
                    )
                    loadingState.value =
                        loadingState.value.copy(isSilentMarkingScore = false)
                    return
                }
            }
            for (quDetailEntity in pageEntity.quList) {
                if (quDetailEntity.tempScore == null) {
                    if (ClientUtil.isDebug()) {
                        Log.i("TempScore", "临时分1")
                    }
                    // The remaining gaps are filled from studentScore, which the check above
                    // guarantees is present.
                    quDetailEntity.setTempScore(quDetailEntity.studentScore, false)
                }
            }
        }
        // 找出不符合步长或给分点的题
        val noStepQuDetail =
            pageEntity.quList.find {
                // Uses the same rule as commitScore: a score that is not the full score must be a
                // multiple of the step, and other step types must match a panel value.
                if (markInfo?.getStepType(it.questionNum) == 1) {
                    run {
                        val stepDetail = markInfo?.getStepDetail(it.questionNum)
                        val step = stepDetail?.toDoubleOrNull() ?: 1.0
                        val stepBigDecimal = BigDecimal(step.toString()).setScale(
                            2, RoundingMode.HALF_UP
                        )
                        val scoreBigDecimal = BigDecimal((it.tempScore ?: it.studentScore ?: 0.0).toString())
                            .setScale(2, RoundingMode.HALF_UP)
                        val totalScore = markInfo?.getTotalScore(it.questionNum) ?: 0.0
                        val totalScoreBigDecimal = BigDecimal(totalScore.toString())
                            .setScale(2, RoundingMode.HALF_UP)
                        // BigDecimal equality also compares scale, but both sides are set to scale
                        // 2, so 6 and 6.00 compare equal here.
                        val isFullScore = scoreBigDecimal == totalScoreBigDecimal
                        val isStepError = scoreBigDecimal.remainder(stepBigDecimal)
                            .compareTo(BigDecimal.ZERO) != 0
                        return@run !isFullScore && isStepError
                    }
                } else {
                    markInfo?.getPanelScore(it.questionNum)?.contains(it.tempScore!!) != true
                }
            }
        if (noStepQuDetail == null) {
            // Annotations are turned into parameters the same way as in commitScore, and are
            // tagged with the sub-question currently selected in internalState.
            val noScoreDrawableList =
                pageEntity.markDrawableList.filter { it.originRegion != null }.map {
                    val content: String? = when (it) {
                        is MarkDrawable.StringText -> it.content
                        is MarkDrawable.ScoreText -> it.displayContent
                        else -> null
                    }
                    MarkDrawableParam(
                        it.type,
                        internalState.value.currentQuestionNum,
                        "${it.originRegion?.left},${it.originRegion?.top},${it.originRegion?.width()},${it.originRegion?.height()}",
                        content
                    )
                }
            if (ClientUtil.isDebug()) {
                Log.i(
                    "RemarkPOS",
                    "提交坐标silent：" + noScoreDrawableList.joinToString { it.remarksPosition })
            }
            val commitParams = pageEntity.quList.map {
                val score = it.tempScore ?: it.studentScore!!
                val deviation = abs(score - (it.originScore ?: 0.0))
                val result = BigDecimal(score.toString()).setScale(2, RoundingMode.HALF_UP)
                val oldScore =
                    it.originScore?.let { originScore ->
                        BigDecimal(originScore.toString()).setScale(
                            2,
                            RoundingMode.HALF_UP
                        )
                    }
                // The remark tolerance here comes from the question's own remarkErrScore, whereas
                // commitScore reads markInfo.getRemarkErrorScore. In both, a missing value counts
                // as 0.
                val isError = if (it.isRemark?.let { isRemark -> isRemark == 1 } == true) {
                    // 复批题
                    when (it.isEditRemarkArbitration) {
                        true -> {
                            // 已经仲裁
                            true
                        }

                        false -> {
                            // 是否正常改分
                            deviation > (it.remarkErrScore ?: 0.0)
                        }

                        null -> {
                            // 严重逻辑错误,理论上不会出现此错误
                            false
                        }
                    }
                } else {
                    pageEntity.isRecall
                }
                // This path sends no arbitration score, and studentScore carries the rounded
                // original score.
                MarkCommitParam(
                    if (isError) {
                        1
                    } else {
                        0
                    },
                    markInfo?.examPaperId ?: -1,
                    it.questionNum,
                    result.toDouble(),
                    pageEntity.stuID,
                    pageEntity.markRole,
                    markInfo?.getSheetDetailID(it.questionNum) ?: -1,
                    noScoreDrawableList,
                    it.scanRecordId,
                    markInfo?.markType,
                    markInfo?.getPointID(it.questionNum),
                    it.isRemark,
                    null,
                    studentScore = oldScore?.toDouble(),
                    tackScoreType = when (internalState.value.markingType) {
                        // Type 1 maps to null here, the same as any other unlisted type.
                        0 -> 1
                        1 -> null
                        2 -> 0
                        else -> null
                    },
                    isAutoSubmit = if (internalState.value.isAutoCommit) 1 else 0,
                    switchStatus = if (internalState.value.isTestMark) 1 else null,
                )
            }
            // Only commitScore records commitTime and commitParams. This check therefore drops a
            // silent submission equal to the last foreground one within 2000 ms.
            if ((System.currentTimeMillis() - commitTime) <= 2000L
                && !this.commitParams.isNullOrEmpty()
                && this.commitParams == commitParams
            ) {
                loadingState.value = loadingState.value.copy(isSilentMarkingScore = false)
                if (ClientUtil.isDebug()) {
                    Log.i("CommitRepeat", "拦截重复批阅")
                }
                return
            } else {
                refreshFlashScore(commitParams)
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShow = true)
                if (ClientUtil.isDebug()) {
                    Log.i("MarkingScore", "静默提交分数！！！")
                }

                val data = ApiMarkManager.commitMark(commitParams)
                // On success the page gets the same promotion as in commitScore: scores are
                // stored, the annotation snapshot is replaced, the roster is updated and the page
                // is marked as recall.
                if (data.isSuccess()) {
                    for (quDetailEntity in pageEntity.quList) {
                        if (quDetailEntity.tempScore != null) {
                            quDetailEntity.studentScore = quDetailEntity.tempScore
                        }
                        quDetailEntity.setTempScore(null, false)
                    }
                    pageEntity.markOriginList.clear()
                    pageEntity.markOriginList.addAll(pageEntity.markDrawableList)

                    // 修改S-C列表
                    classState.value = classState.value.copy(
                        stuList = classState.value.stuList.map {
                            if (it.stuID == pageEntity.stuID) {
                                it.copy(
                                    tempScore = null,
                                    stuScore = commitParams.first().score,
                                )
                            } else {
                                it
                            }
                        })
                    pageEntity.isRecall = true
                    for (quDetailEntity in pageEntity.quList) {
                        quDetailEntity.classTeacherID =
                            ProfileCache.userProfile?.teacherId
                    }
                    // Mode 4 moves to the next student through nextPaper(true), which skips its
                    // closing delay. The other modes call nextPaperSilent, which does not turn the
                    // page.
                    if (internalState.value.mode == 4) {
                        nextPaper(true)
                    } else {
                        nextPaperSilent()
                    }
                } else {
                    // A failed request keeps the temporary scores. The flag is lowered after this
                    // branch.
                    ToastCompose.showShort(
                        getApplication(), data.msg ?: "提交分数异常"
                    )
                }
            }
        } else {
            // The toast says whether a step rule or a panel rule was broken, and names the
            // question.
            if (markInfo?.getStepType(noStepQuDetail.questionNum) == 1) {
                ToastCompose.showShort(
                    getApplication(), "${noStepQuDetail.questionNum.displayQuNumber()}已设步长，请按照步长打分"
                )
            } else {
                ToastCompose.showShort(
                    getApplication(),
                    "${noStepQuDetail.questionNum.displayQuNumber()}本题已设给分点，请按照给分点打分"
                )
            }
            legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
                isShow = false
            )
            loadingState.value = loadingState.value.copy(isSilentMarkingScore = false)
            // 不合法重置分数并刷新状态
            for (quDetailEntity in pageEntity.quList) {
                // The page's temporary scores and annotations are reset. It is redrawn at the
                // index found by its uid, which need not be the visible page.
                quDetailEntity.setTempScore(null, false)
            }
            pageEntity.markDrawableList.clear()
            pageEntity.markDrawableList.addAll(pageEntity.markOriginList)
            cacheMarkPagerEntityList
                .indexOfFirst { it is MarkPagerEntity.MarkEntity && it.uid == pageEntity.uid }
                .let {
                    if (it >= 0) {
                        paperRefresh(it, pageEntity, 10)
                    }
                }
            // In mode 4 the roster drops the pending score for that student only.
            if (internalState.value.mode == 4) {
                classState.value = classState.value.copy(
                    stuList = classState.value.stuList.map {
                        if (it.stuID == pageEntity.stuID) {
                            it.copy(
                                tempScore = null,
                            )
                        } else {
                            it
                        }
                    })
            }
            return
        }
        loadingState.value = loadingState.value.copy(isSilentMarkingScore = false)
        // The flash stays up for 500 ms after a submission, then is hidden.
        delay(500)
        legacyFlashScoreState.value = legacyFlashScoreState.value.copy(
            isShow = false
        )
    }



    /**
     * Moves the workbench forward after a commit by mode. It then resets the selected question and
     * refreshes bind, panel and tag data.
     */
    suspend fun nextPaper(isSilentPager: Boolean) {
        when (internalState.value.mode) {
            0, 2 -> {//普通
                if (ClientUtil.isDebug()) Log.i("MarkingScore", "获取新题、普通")
                if (ClientUtil.isDebug()) Log.i(
                    "MarkingScore",
                    "当前位置，最后位置：${workbenchState.value.page}、${cacheMarkPagerEntityList.lastIndex}"
                )

                // In modes 0 and 2 a paper is fetched only when the last page is showing. On an
                // earlier page nothing turns, and only the refreshes below run.
                if (workbenchState.value.page == cacheMarkPagerEntityList.lastIndex) {
                    val qNumPrivate = internalState.value.questionNum

                    val entity =
                        genNewMarkEntity(qNumPrivate, null, 0, "009")

                    // When no new paper comes back, mode 2 ends without the task list and mode 0
                    // ends with it.
                    if (null == entity) {
                        if (internalState.value.mode == 2) {
                            finishMarking(false, "仲裁完成", 37)
                        } else {
                            finishMarking(true, "完成批阅任务", 28)
                        }

                        loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
                        return
                    }

                    //打标签的题，替换为打完标签的新卷
                    val nextIsRemark = paperState.value?.quList
                        ?.find { it.isRemark == 1 } != null

                    // When the current paper has a remark-flagged question, the new paper takes
                    // over its slot instead of being placed after it.
                    if (nextIsRemark) {
                        if (ClientUtil.isDebug()) Log.i("RemarkNext", "顶替新的entity")

                        val index = currentPaperIndex
                        paperRefresh(index, entity, 3333)
                        paperTurn(currentPaperIndex)
                    } else {
                        //正常出新做法
                        val index = workbenchState.value.page + 1
                        // Otherwise the new paper is inserted right after the current page, and
                        // the view turns to it.
                        paperAdd(index, entity)
                        paperTurn(workbenchState.value.page + 1)
                    }
                }
            }
            1 -> {
                if (ClientUtil.isDebug()) Log.i("RecallWTF", "下一张复查")

                // Mode 1 asks for the entry after everything already cached, counted from
                // defIndex. Example: defIndex 5 with 2 cached pages requests position 7.
                val firstPosition = (MarkDef.markParam.defIndex ?: 0) + cacheMarkPagerEntityList.size

                val entity = genRecallEntityNext(firstPosition) ?: run {
                    finishMarking(false, "复查完成", 29)
                    loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
                    return
                }

                val index = cacheMarkPagerEntityList.size
                paperAdd(index, entity)
                paperTurn(index)
            }
            3 -> {
                if (ClientUtil.isDebug()) Log.i("BackWTF", "下一张打回")

                val firstPosition = (MarkDef.markParam.defIndex ?: 0) + cacheMarkPagerEntityList.size
                if (ClientUtil.isDebug()) Log.i(
                    "BackWTF",
                    "当前：$firstPosition 顺序：${MarkDef.backRowNumList.joinToString()}"
                )

                // Mode 3 ends when the position runs past backRowNumList. Example: four row
                // numbers, defIndex 1 and three cached pages give position 4, which is past the
                // last index, 3.
                if (firstPosition > MarkDef.backRowNumList.lastIndex) {
                    finishMarking(false, "复查完成", 290)
                    loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
                    return
                }

                val entity = genBackEntityV2(MarkDef.backRowNumList[firstPosition]) ?: run {
                    finishMarking(false, "复查完成", 291)
                    loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
                    return
                }

                val index = cacheMarkPagerEntityList.size
                paperAdd(index, entity)
                paperTurn(index)
            }
            4 -> {//班排序，这里直接下一个人、
                // Mode 4 goes to the first enabled student without a score. When none is left, the
                // class is finished only if dialogState's isEnabledClass is set.
                val nextStuID = classState.value.stuList.firstOrNull { it.isEnabled && null == it.stuScore }?.stuID

                if (null == nextStuID) {
                    if (dialogState.value.isEnabledClass) finishClassMarking()
                } else {
                    val index = cacheMarkPagerEntityList.indexOfFirst { cItem ->
                        when (cItem) {
                            is MarkPagerEntity.MarkEntity -> cItem.stuID == nextStuID
                            is MarkPagerEntity.MarkStuEntity -> cItem.stuID == nextStuID
                            else -> false
                        }
                    }

                    paperTurn(index)
                }
            }
        }

        refreshBindData()
        internalState.value = internalState.value.copy(
            currentQuestionNum = defBindQuNumber
        )

        refreshPanel()
        refreshTagData()

        // Silent callers return here, without the 300 ms delay, and leave isSilentLoadingPager as
        // it was.
        if (isSilentPager) return
        delay(300)
        loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
    }



    private fun nextPaperSilent() {
        viewModelScope.launch {
            // Guarded by its own flag, which is lowered on the finish path and at the end.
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
                        // The new paper is appended at the end of the cache, without turning to
                        // it.
                        val entity = genNewMarkEntity(internalState.value.questionNum, tag = "010")
                        if (entity == null) {
                            if (internalState.value.mode == 2) {
                                finishMarking(false, "仲裁完成", 33)
                            } else {
                                finishMarking(true, "完成批阅任务", 32)
                            }
                            loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
                            return@launch
                        }
                        // Modes 1 and 3 take neither branch, so only the refreshes below run for
                        // them.
                        paperAdd(cacheMarkPagerEntityList.size, entity)
                    }
                }

                4 -> {
                    // Jump to the next enabled student who has not been scored yet
                    val stuID = classState.value.stuList
                        .firstOrNull { it.isEnabled && it.stuScore == null }
                        ?.stuID
                    if (stuID == null) {
                        if (dialogState.value.isEnabledClass) {
                            finishClassMarking()
                        }
                    } else {
                        val page = cacheMarkPagerEntityList.indexOfFirst { entity ->
                            when (entity) {
                                is MarkPagerEntity.MarkEntity -> entity.stuID == stuID
                                is MarkPagerEntity.MarkStuEntity -> entity.stuID == stuID
                                else -> false
                            }
                        }
                        // drivePage runs the same regeneration as a manual turn, including loading
                        // a student placeholder.
                        drivePage(page)
                    }
                }
            }
            // The selected question is reset after either branch, so the next score goes to the
            // default question.
            internalState.value = internalState.value.copy(currentQuestionNum = defBindQuNumber)
            refreshBindData()
            refreshMarkTag()
            refreshPanel()
            loadingState.value = loadingState.value.copy(isSilentLoadingPager = false)
        }
    }

    /**
     * Fills the setting option lists and picks defaults from the orientation. Orientation 0 puts
     * the panel at position 1 and any other orientation at 0. Tablets get panel size 2 and other
     * devices 1, and the style is 1. The lists are appended to, and their option ids match those
     * read in dispatchSetting.
     */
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
            optionOrientationList.addAll(orientationList)
            panelStyleList.addAll(styleList)
            panelSizeList.addAll(sizeList)
            panelPositionList.addAll(positionList)

            internalState.value = internalState.value.copy(
                orientation = orientation,
                panelPosition = if (orientation == 0) 1 else 0,
                panelSize = if (DeviceConfig.isTablet) 2 else 1,
                panelStyle = 1,
            )
        }
    }


    /**
     * Routes view intents to state changes. Intents that need network calls or suspending helpers
     * are launched in viewModelScope; the rest update state at once.
     */
    fun dispatchMark(intent: MarkIntent) {
        when (intent) {
            is MarkIntent.ClearMarkCache -> {
                // Outside mode 1, the held new-paper entity is released on the server with its
                // student and role. With no held entity, nothing is sent.
                if (internalState.value.mode != 1) {
                    viewModelScope.launch {
                        cacheNewEntity?.let { entity ->
                            ApiMarkManager.markRemoveDetail(
                                examPaperID = markInfo?.examPaperId ?: -1,
                                questionNum = markInfo?.questionNum ?: "",
                                stuID = entity.stuID,
                                tchID = ProfileCache.userProfile?.teacherId ?: 0,
                                role = entity.markRole,
                                sheetDetailID = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                    ?: -1,
                            )
                        }
                    }
                }
            }

            is MarkIntent.RefreshPaperPayload -> {
                // The payload refresh is skipped in three cases: the current paper has no remark
                // or point sources, or it already has what the payload would add (remarks with
                // originals, or points with score boxes). The checks read paperState, while the
                // payload comes from the entity in the intent.
                if (paperState.value?.sourceRemarkList.isNullOrEmpty()
                    && paperState.value?.sourcePointList.isNullOrEmpty()
                ) {
                    return
                }
                if (paperState.value?.sourceRemarkList.isNullOrEmpty().not()
                    && paperState.value?.markOriginList.isNullOrEmpty().not()
                ) {
                    return
                }
                if (paperState.value?.sourcePointList.isNullOrEmpty().not()
                    && paperState.value?.scoreBoxList.isNullOrEmpty().not()
                ) {
                    return
                }
                viewModelScope.launch {
                    paperRefreshPayload(
                        position = intent.position,
                        entity = intent.entity,
                        payload = MarkPagePayloadEntity.Marks(
                            markList = intent.entity.markOriginList,
                            scoreBoxList = intent.entity.scoreBoxList,
                        ),
                    )
                }
            }

            is MarkIntent.LoadingImage -> {
                // Only copies the view's image-loading flag into isLoadingFinish, which is
                // separate from the isLoadingImage flag that markScoreV2 checks.
                loadingState.value = loadingState.value.copy(isLoadingFinish = intent.isLoading)
            }

            is MarkIntent.ShowTagPanel -> {
                legacyTagState.value = legacyTagState.value.copy(isShow = intent.isShow)
            }

            is MarkIntent.ConfirmTag -> {
                viewModelScope.launch {
                    // isMarkingTag keeps two tag confirmations from overlapping, and it is lowered
                    // after whichever path runs.
                    if (loadingState.value.isMarkingTag) return@launch
                    loadingState.value = loadingState.value.copy(isMarkingTag = true)
                    legacyTagState.value = legacyTagState.value.copy(isShow = false)
                    // In item-score mode the tag goes on the whole question number from markInfo;
                    // otherwise it goes on the selected sub-question.
                    val questionNum = if (internalState.value.isItemScore) {
                        markInfo?.questionNum ?: ""
                    } else {
                        internalState.value.currentQuestionNum
                    }
                    val stuID = paperState.value!!.stuID
                    val markRole = paperState.value!!.markRole
                    val signTag = legacyTagState.value.signTagList.find { it.isSelected }
                    val warnTag = legacyTagState.value.warnTagList.find { it.isSelected }
                    val onComplete: suspend () -> Unit = {
                        if (paperState.value!!.tagClassic != signTag?.typeID) {
                            val signTagResponse = if (signTag == null) {
                                ApiMarkManager.markClearTag(
                                    examPaperId = markInfo?.examPaperId ?: -1,
                                    questionNum = questionNum,
                                    stuID = stuID,
                                    markRole = markRole,
                                    detailId = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                        ?: -1,
                                )
                            } else {
                                ApiMarkManager.markTag(
                                    examPaperId = markInfo?.examPaperId ?: -1,
                                    questionNum = questionNum,
                                    stuID = stuID,
                                    markRole = markRole,
                                    tagKey = signTag.typeID,
                                    detailId = markInfo?.getSheetDetailID(internalState.value.currentQuestionNum)
                                        ?: -1,
                                )
                            }
                            if (signTagResponse.isSuccess) {
                                val currentEntity = paperState.value!!
                                val index = cacheMarkPagerEntityList.indexOf(currentEntity)
                                paperRefresh(
                                    position = index,
                                    entity = currentEntity.copy(tagClassic = signTag?.typeID),
                                    action = 11,
                                )
                            }
                        }
                    }
                    // A warning tag is sent when it differs from the current one. It is also sent
                    // when it is the same but tagSolve is not 0, which includes null. On either
                    // warning path, the sign-tag change in onComplete is not sent.
                    if (warnTag != null && paperState.value!!.tagWarn != warnTag.typeID) {
                        markWarnTag(questionNum, stuID, warnTag.typeID)
                    } else if (warnTag != null
                        && paperState.value!!.tagWarn == warnTag.typeID
                        && paperState.value!!.tagSolve != 0
                    ) {
                        markWarnTag(questionNum, stuID, warnTag.typeID)
                    } else {
                        onComplete()
                    }
                    loadingState.value = loadingState.value.copy(isMarkingTag = false)
                }
            }

            is MarkIntent.ClickTag -> {
                // Clicking a tag toggles it and deselects the rest of its own list, leaving the
                // other list untouched. Example: with warnings [A on, B off], clicking B gives [A
                // off, B on], and clicking B again leaves none selected.
                legacyTagState.value = legacyTagState.value.copy(
                    isShow = false,
                    signTagList = legacyTagState.value.signTagList.run {
                        if (intent.isWarn) {
                            this@run
                        } else {
                            this@run.map { entity ->
                                entity.copy(isSelected = if (entity.typeID == intent.tagID) !entity.isSelected else false)
                            }
                        }
                    },
                    warnTagList = legacyTagState.value.warnTagList.run {
                        if (intent.isWarn) {
                            this@run.map { entity ->
                                entity.copy(isSelected = if (entity.typeID == intent.tagID) !entity.isSelected else false)
                            }
                        } else {
                            this@run
                        }
                    },
                )
            }

            is MarkIntent.ClickAnnotationScore -> {
                // Keeps at most one score entity selected: the old selection is cleared first,
                // then the first entity with the clicked score is selected.
                val list = scorePanelList
                val selectIndex = list.indexOfFirst { it is MarkingPanelEntity.ScoreEntity && it.isSelected }
                if (selectIndex >= 0) {
                    val selectEntity = list[selectIndex] as MarkingPanelEntity.ScoreEntity
                    list[selectIndex] = selectEntity.copy(isSelected = false)
                }
                val clickEntityIndex = list.indexOfFirst { it is MarkingPanelEntity.ScoreEntity && it.score == intent.entity.score }
                if (clickEntityIndex >= 0) {
                    val clickEntity = list[clickEntityIndex] as MarkingPanelEntity.ScoreEntity
                    list[clickEntityIndex] = clickEntity.copy(isSelected = true)
                }
            }

            is MarkIntent.ClickAnnotationSwitch ->
                internalState.value = internalState.value.copy(isAnnotationPlus = !internalState.value.isAnnotationPlus)

            is MarkIntent.UnselectMarkAnnotation -> {
                // Repeats until no selected score entity is left. Each pass clears the first one
                // found.
                while (scorePanelList.isNotEmpty()
                    && scorePanelList.find { it is MarkingPanelEntity.ScoreEntity && it.isSelected } != null
                ) {
                    val selectIndex = scorePanelList.indexOfFirst { it is MarkingPanelEntity.ScoreEntity && it.isSelected }
                    if (selectIndex >= 0) {
                        val selectEntity = scorePanelList[selectIndex] as MarkingPanelEntity.ScoreEntity
                        scorePanelList[selectIndex] = selectEntity.copy(isSelected = false)
                    }
                }
            }

            is MarkIntent.ClickClass -> {
                // Toggles the expansion of the class with the given number only.
                classState.value = classState.value.copy(
                    classList = classState.value.classList.map { entity ->
                        if (entity.classNum == intent.classNum) {
                            entity.copy(isExpand = !entity.isExpand)
                        } else {
                            entity
                        }
                    },
                )
            }

            is MarkIntent.RefreshClass ->
                viewModelScope.launch {
                    // changeSign is flipped 300 ms later, so the new class state differs from the
                    // old one even when nothing else changed.
                    delay(300)
                    classState.value = classState.value.copy(changeSign = !classState.value.changeSign)
                }

            is MarkIntent.ConfirmPaper -> {
                // Confirms the paper at the given position only when it is a loaded MarkEntity.
                val entity = cacheMarkPagerEntityList.getOrNull(intent.position)
                if (entity is MarkPagerEntity.MarkEntity) {
                    confirmPaper(
                        entity = entity,
                        action = intent.action,
                    )
                }
            }

            is MarkIntent.ClickBind -> {
                // Switches the selected sub-question, then rebuilds the title with action 7 and
                // the score panel for it.
                internalState.value = internalState.value.copy(currentQuestionNum = intent.questionNum)
                refreshTitle(action = 7)
                refreshPanel()
            }

            is MarkIntent.ShowBindScoreFlash -> {
                refreshFlashScore(emptyList())
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShow = true)
            }

            is MarkIntent.ShowScoreBox -> {
                scoreBoxState.value = scoreBoxState.value.copy(
                    scoreBoxRegion = intent.scoreBoxRegion,
                    isShow = intent.isShow,
                )
            }

            is MarkIntent.DrawingMarking ->
                loadingState.value = loadingState.value.copy(isDrawingMarking = intent.isDrawing)
            is MarkIntent.EditRemarkScore -> {
                // Every question on the paper is marked as edited for arbitration, and the listed
                // questions lose their temporary scores. Annotations are restored from the last
                // committed snapshot, and the view moves to an unscored question.
                paperState.value?.quList?.forEach { entity ->
                    entity.isEditRemarkArbitration = true
                    if (intent.questionNumList.contains(entity.questionNum)) {
                        entity.tempScore = null
                    }
                }
                paperState.value?.also { entity ->
                    entity.markDrawableList.clear()
                    entity.markDrawableList.addAll(entity.markOriginList)
                }
                refreshBindData()
                remarkWarnDialogState.value = remarkWarnDialogState.value.copy(isShow = false)
                legacyFlashScoreState.value = legacyFlashScoreState.value.copy(isShow = false)
                changeNotScoreQuestion()
            }
            is MarkIntent.KeepRemarkScore -> {
                // The listed questions are marked as not sent to arbitration, and the commit is
                // retried at once through the commit button path.
                paperState.value?.quList?.forEach { entity ->
                    if (intent.questionNumList.contains(entity.questionNum)) {
                        entity.isEditRemarkArbitration = false
                    }
                }
                remarkWarnDialogState.value = remarkWarnDialogState.value.copy(isShow = false)
                commitScore(MarkingInfo.COMMIT_BTN)
            }
        }
    }



    /** dispatch view state intent*/
    fun dispatchDialog(intent: DialogIntent) {
        // copies pass the current values for fields that stay unchanged
        when (intent) {
            is DialogIntent.ShowPortraitMatch -> {
                // copy takes its arguments by position here, so the order must follow the
                // constructor of the dialog state class. Showing sets only the second field to
                // true; hiding sets the first two fields to false.
                val state = dialogState.value
                if (intent.isShow)
                    dialogState.value = state.copy(state.component1(), true)
                else dialogState.value = state.copy(false, false)
            }
            is DialogIntent.ConfirmPortraitMatch -> {
                // Confirming clears the first two fields, the same as hiding.
                dialogState.value = dialogState.value.copy(false, false)
            }
            is DialogIntent.ShowFinishClass -> {
                val state = dialogState.value
                // The third and fourth fields both take the intent's isShow.
                dialogState.value = state.copy(state.component1(), state.component2(), intent.isShow, intent.isShow)
            }
            is DialogIntent.ConfirmFinishClass -> {
                val state = dialogState.value
                // Only the fourth field is cleared, and then the next task is loaded through
                // initMarkingManual.
                dialogState.value = state.copy(state.component1(), state.component2(), state.component3(), false)
                initMarkingManual()
            }
            is DialogIntent.ShowFinish -> {
                val state = dialogState.value
                // The fifth field takes the message and the sixth the visibility; the first four
                // are carried over.
                dialogState.value = state.copy(
                    state.component1(),
                    state.component2(),
                    state.component3(),
                    state.component4(),
                    intent.msg,
                    intent.isShow
                )
            }
            is DialogIntent.CancelRepeatDialog -> {
                // Cancelling hides the repeat dialog and ends marking with the task list shown
                // (action 40).
                repeatDialogState.value = repeatDialogState.value.copy(false, false)
                finishMarking(true, action = 40)
            }
            is DialogIntent.ConfirmRepeatDialog -> {
                // Confirming only hides the repeat dialog and leaves marking running.
                repeatDialogState.value = repeatDialogState.value.copy(false, false)
            }
        }
    }

    fun dispatchInput(intent: InputDialogIntent) {
        when (intent) {
            is InputDialogIntent.ShowInputDialog -> {
                val state = inputDialogState.value
                // Showing keeps the typed text, falls back to the current font scale when none is
                // given, and takes its position percentages from the intent, including nulls.
                inputDialogState.value = state.copy(
                    intent.isShow,
                    state.component2(),
                    intent.fontScale ?: state.component3(),
                    intent.xPercent,
                    intent.yPercent
                )
            }
            is InputDialogIntent.InputText -> {
                val state = inputDialogState.value
                // Only the text field changes, and visibility is carried over.
                inputDialogState.value = state.copy(state.component1(), intent.value)
            }
            InputDialogIntent.ConfirmInput -> {
                val state = inputDialogState.value
                // Confirming hides the dialog, empties the text, keeps the font scale and clears
                // both position percentages.
                inputDialogState.value = state.copy(false, "", state.component3(), null, null)
            }
        }
    }

    fun dispatchToolbox(intent: ToolboxIntent) {
        when (intent) {
            is ToolboxIntent.ToggleToolbox -> {
                // The first constructor field of toolboxState is set to the negation of isOpen.
                toolboxState.value = toolboxState.value.copy(!toolboxState.value.isOpen)
            }
            is ToolboxIntent.ClickTool -> {
                viewModelScope.launch {
                    // handleClickTool suspends, so each click runs in its own coroutine.
                    handleClickTool(intent)
                }
            }
            is ToolboxIntent.AvgScore -> {
                refreshAvgScore()
            }
            is ToolboxIntent.EnabledPrevious -> {
                toolboxState.value
            }

        }
    }

    fun dispatchWorkbench(intent: LegacyMarkWorkbenchIntent) {
        when (intent) {
            is LegacyMarkWorkbenchIntent.ShowFirstMarkHint -> {
                viewModelScope.launch {
                    // showFirstMarkHint suspends and runs in viewModelScope.
                    showFirstMarkHint(intent)
                }
            }
        }
    }



    fun dispatchSetting(intent: MarkSettingIntent) {
        when (intent) {
            is MarkSettingIntent.ClickPanelPosition -> {
                // With position 0 every style option is disabled. Otherwise option 1 is disabled
                // only in orientation 1. Example: position 1 in orientation 1 enables style 0 and
                // disables style 1.
                val styleList = panelStyleList.map {
                    it.copy(
                        isEnabled = if (intent.optionID == 0)
                            false
                        else it.optionID != 1 || internalState.value.orientation != 1
                    )
                }
                panelStyleList.clear()
                panelStyleList.addAll(styleList)
                internalState.value = internalState.value.copy(
                    panelPosition = intent.optionID
                )
            }

            is MarkSettingIntent.ClickPanelSize -> internalState.value = internalState.value.copy(
                panelSize = intent.optionID
            )

            is MarkSettingIntent.ClickPanelStyle -> internalState.value = internalState.value.copy(
                panelStyle = intent.optionID
            )

            is MarkSettingIntent.SwitchIsAutoCommit -> internalState.value = internalState.value.copy(
                isAutoCommit = intent.isAutoCommit
            )

            is MarkSettingIntent.SwitchMarkingType -> {
                // The panel is cleared before refreshPanel, so entries built for the old marking
                // type do not stay behind.
                internalState.value = internalState.value.copy(
                    markingType = intent.markingType
                )
                // 切换阅卷模式后清理之前的面板数据
                scorePanelList.clear()
                refreshPanel()
            }

            is MarkSettingIntent.SwitchOrientation -> {
                // Orientation 1 forces style 0, while other orientations keep the current style.
                var panelStyle = internalState.value.panelStyle
                if (intent.orientation == 1) {
                    panelStyle = 0
                }
                // In orientation 0 every style is enabled only when the panel position is 1. In
                // orientation 1, only style 0 is enabled, and only at position 1.
                val styleList = panelStyleList.map { style ->
                    if (intent.orientation == 0)
                        style.copy(
                            isEnabled = internalState.value.panelPosition == 1
                        )
                    else style.copy(
                        isEnabled = internalState.value.panelPosition == 1 && style.optionID == 0
                    )
                }
                panelStyleList.clear()
                panelStyleList.addAll(styleList)
                internalState.value = internalState.value.copy(
                    orientation = intent.orientation,
                    panelStyle = panelStyle
                )
            }

            is MarkSettingIntent.AutoMode -> legacyDebugState.value = legacyDebugState.value.copy(
                isAutoMode = intent.isOpen
            )

            is MarkSettingIntent.StartAutoMode -> {
                // The debug state records whether auto mode is running. A stop request stops the
                // timer.
                legacyDebugState.value = legacyDebugState.value.copy(
                    isAutoStarted = intent.isStart
                )
                if (intent.isStart) {
                    // 开启自动阅卷
                    autoTimer.start()
                    // The listener is set right after the timer starts, and only onTick does
                    // anything.
                    autoTimer.setListener(object : TimerListener {
                        override fun onStart() {
                        }

                        override fun onPause() {
                        }

                        // Each tick scores with a random entry of the current score panel; an
                        // empty panel does nothing. markScoreV2 then uses the default auto-commit
                        // setting.
                        override fun onTick(totalTime: Long) {
                            val scoreList = scorePanelList.filterIsInstance<MarkingPanelEntity.ScoreEntity>()
                            val randomScore = scoreList.randomOrNull()
                            randomScore?.run {
                                markScoreV2(score)
                            }
                        }

                        override fun onStop() {
                        }
                    })
                } else autoTimer.stop()
            }

            is MarkSettingIntent.ClickCommonScore -> {
                // Only the first common-score group for the question is changed.
                val index = commonScoreList.indexOfFirst {
                    it is LegacyCommonScoreEntity.Score && it.questionNum == intent.questionNum
                }
                if (index >= 0) {
                    val commonScore =
                        (commonScoreList[index] as LegacyCommonScoreEntity.Score).scoreList.toMutableList()
                    val childIndex = commonScore.indexOfFirst {
                        it.score == intent.score
                    }
                    // The clicked score is toggled, and the group is stored again as a new copy.
                    if (childIndex >= 0) {
                        commonScore[childIndex] = commonScore[childIndex].copy(
                            isSelected = !commonScore[childIndex].isSelected
                        )
                        commonScoreList[index] =
                            (commonScoreList[index] as LegacyCommonScoreEntity.Score).copy(
                                scoreList = commonScore
                            )
                        // The selected scores are saved as a comma-joined list of Double strings.
                        // Example: selecting 1.0 and then 2.0 saves "1.0,2.0".
                        MarkPreferences.instance().setCommonScore(
                            examPaperID = markInfo?.examPaperId ?: -1,
                            quNumber = intent.questionNum,
                            scores = commonScore.filter { it.isSelected }
                                .joinToString(",") { it.score.toString() }
                        )
                    }
                }
                Unit
            }

            is MarkSettingIntent.ClickOptionalQu -> {
                // Records the chosen question on the current paper, then opens the confirm dialog
                // for it.
                paperState.value!!.apply {
                    // 选中题号，展示选中题号
                    optionalQuestionNum = intent.questionNum
                    legacyOptionalState.value = legacyOptionalState.value.copy(
                        isShowConfirmDialog = true,
                        dialogQuestionNum = intent.questionNum,
                    )
                }
            }

            is MarkSettingIntent.CloseOptionalQuDialog -> {
                viewModelScope.launch {
                    // isHandlingQu keeps overlapping closes out. It is lowered at the end of every
                    // branch, including the early run exits.
                    if (loadingState.value.isHandlingQu) return@launch
                    loadingState.value = loadingState.value.copy(
                        isHandlingQu = true
                    )
                    legacyOptionalState.value = legacyOptionalState.value.copy(
                        isShowSuccessDialog = false
                    )
                    val mode = internalState.value.mode
                    // In mode 4 the student is removed from the roster lists and the cache, then
                    // the next unscored student opens.
                    if (mode == 4) {
                        // 指派模式：移除当前学生及其试卷后切换下一份
                        // 获取当前的学生id
                        val stuID = paperState.value!!.stuID
                        val currentList = classState.value.classMarkList.toMutableList()
                        val currentClassList = classState.value.classList.toMutableList()
                        val currentStuList = classState.value.stuList.toMutableList()
                        // The student's entry is removed from classMarkList, and its class number
                        // is kept so the class can be dropped below.
                        val currentClassNum = currentList.indexOfFirst {
                            it is LegacyClassEntity.StuEntity
                                    && it.stuID == stuID
                        }.let { index ->
                            if (index >= 0) {
                                val item = currentList[index] as LegacyClassEntity.StuEntity
                                currentList.removeAt(index)
                                item.classNum
                            } else null
                        }
                        // The current paper is removed only when it is still in the cache.
                        val paperIndex = cacheMarkPagerEntityList.indexOf(paperState.value!!)
                        if (paperIndex >= 0) {
                            paperRemove(paperIndex, paperState.value!!)
                        }
                        val stuIndex = currentStuList.indexOfFirst { it.stuID == stuID }
                        if (stuIndex >= 0) {
                            currentStuList.removeAt(stuIndex)
                        }
                        // 该班级下已无其他学生时，同时移除班级
                        if (!currentClassNum.isNullOrBlank()) {
                            // The class header is removed from both class lists once no student of
                            // that class remains.
                            if (currentList.none {
                                    it is LegacyClassEntity.StuEntity && it.classNum == currentClassNum
                                }) {
                                val classIndex = currentList.indexOfFirst {
                                    it is LegacyClassEntity.ClassEntity && it.classNum == currentClassNum
                                }
                                if (classIndex >= 0) {
                                    currentList.removeAt(classIndex)
                                }
                                val classListIndex = currentClassList.indexOfFirst {
                                    it.classNum == currentClassNum
                                }
                                if (classListIndex >= 0) {
                                    currentClassList.removeAt(classListIndex)
                                }
                            }
                        }
                        classState.value = classState.value.copy(
                            classMarkList = currentList,
                            classList = currentClassList,
                            stuList = currentStuList
                        )
                        nextPaper(false)
                        uiDrive.postValue(0)
                    } else if (internalState.value.mode == 1) {
                        // Mode 1 reloads a recall entry at the current position into the same
                        // slot. When none exists, marking ends without the task list.
                        val paperIndex = currentPaperIndex
                        if (paperIndex >= 0) {
                            val recallEntity = genRecallEntityNext(paperIndex)
                            if (ClientUtil.isDebug())
                                Log.i("WTFIndex", "回评题：$paperIndex | $recallEntity")
                            if (recallEntity == null) {
                                finishMarking(false, "调整后该小题下已无试题，点击确认返回列表", 34)
                                loadingState.value = loadingState.value.copy(
                                    isLoadingInfo = false
                                )
                            } else {
                                paperRefresh(paperIndex, recallEntity, 12)
                                uiDrive.postValue(0)
                            }
                        }
                    } else {
                        // For other modes the handling depends on whether the current paper is a
                        // recall.
                        paperState.value.run {
                            if (this != null && isRecall) {
                                // 计算当前的index
                                // 获取当前的学生
                                val currentIndex = this@MarkVM.currentPaperIndex
                                val stuID = paperState.value!!.stuID
                                if (ClientUtil.isDebug())
                                    Log.i("WTFIndex", "正在处理：$currentIndex")
                                if (currentIndex < 0) return@run
                                // The neighbours are read before any removal. After paperRemove,
                                // nextEntity slides into currentIndex, which is why the next
                                // removal and the redraw both use currentIndex.
                                val preEntity = cacheMarkPagerEntityList.getOrNull(currentIndex - 1)
                                val nextEntity = cacheMarkPagerEntityList.getOrNull(currentIndex + 1)
                                // readCount is lowered by one for the removed recall page, but not
                                // below 0.
                                if (readCount != 0)
                                    readCount--
                                paperRemove(currentIndex, paperState.value!!)
                                delay(50L)
                                // 下一份是同一学生的回评试卷时一并移除
                                if (nextEntity is MarkPagerEntity.MarkEntity) {
                                    val item = nextEntity.quList.firstOrNull()
                                    // If the following paper belongs to the same student and its
                                    // first question is remark-flagged, it is removed too.
                                    if (item != null && item.isRemark == 1 && nextEntity.stuID == stuID) {
                                        paperRemove(currentIndex, nextEntity)
                                    }
                                }
                                delay(50L)
                                // A recall paper that moved into the slot is redrawn there.
                                // Otherwise a newly fetched paper fills the slot, and marking ends
                                // when none is available.
                                if (nextEntity is MarkPagerEntity.MarkEntity && nextEntity.isRecall) {
                                    if (ClientUtil.isDebug())
                                        Log.i("WTFIndex", "isRecall:$currentIndex")
                                    paperRefresh(currentIndex, nextEntity, 7863)
                                } else {
                                    if (ClientUtil.isDebug())
                                        Log.i("WTFIndex", "notRecall:$currentIndex")
                                    val newEntity = genNewMarkEntity(
                                        internalState.value.questionNum,
                                        tag = "指派回评后拿新题"
                                    )
                                    if (newEntity == null) {
                                        finishMarking(false, "调整后该小题下已无试题，点击确认返回列表", 39)
                                    } else {
                                        paperRefresh(currentIndex, newEntity, 19)
                                    }
                                }
                                uiDrive.postValue(0)
                            } else {
                                // A non-recall paper is replaced in place by a newly fetched one.
                                // Without one, marking ends and the page is not redrawn.
                                val currentIndex =
                                    cacheMarkPagerEntityList.indexOf(paperState.value!!)
                                val newEntity = genNewMarkEntity(
                                    internalState.value.questionNum,
                                    tag = "指派新题后拿新题"
                                )
                                if (ClientUtil.isDebug())
                                    Log.i("PageReceiver", "拿新题 -> ${newEntity?.uid}")
                                if (newEntity == null) {
                                    finishMarking(false, "调整后该小题下已无试题，点击确认返回列表", 37)
                                    return@run
                                }
                                if (ClientUtil.isDebug())
                                    Log.i("PageReceiver", "触发刷新")
                                paperRefresh(currentIndex, newEntity, 13)
                                uiDrive.postValue(0)
                            }
                        }
                    }
                    // Tags are refreshed and the handling flag is lowered after every branch.
                    refreshMarkTag()
                    loadingState.value = loadingState.value.copy(
                        isHandlingQu = false
                    )
                }
            }

            is MarkSettingIntent.ShowOptionalQuDialog -> {
                // Requests are ignored while the correction is loading. Hiding the dialog also
                // resets the loading state to IDLE.
                if (legacyOptionalState.value.loadingState == LoadingState.LOADING) return
                legacyOptionalState.value = legacyOptionalState.value.copy(
                    isShowConfirmDialog = intent.isShow,
                    loadingState = if (intent.isShow) {
                        legacyOptionalState.value.loadingState
                    } else LoadingState.IDLE
                )
            }

            is MarkSettingIntent.ConfirmOptionalQu -> {
                viewModelScope.launch {
                    // The LOADING state works as the guard against a second submission.
                    if (legacyOptionalState.value.loadingState == LoadingState.LOADING) return@launch
                    legacyOptionalState.value = legacyOptionalState.value.copy(
                        loadingState = LoadingState.LOADING
                    )
                    // The question comes from the confirm dialog, and the same sheet detail id is
                    // sent as both the current and the cached id. A recall paper also sends the
                    // selected sub-question.
                    val dialogQuestionNum = legacyOptionalState.value.dialogQuestionNum
                    // 调用选做题纠错接口
                    val data = ApiMarkManager.markOptionalHandle(
                        examID = markInfo?.examPaperId ?: -1,
                        examGroup = paperState.value!!.examGroup,
                        stuID = paperState.value!!.stuID,
                        questionNum = dialogQuestionNum,
                        sheetDetailID = markInfo?.getSheetDetailID(dialogQuestionNum) ?: -1,
                        cacheSheetDetailId = markInfo?.getSheetDetailID(dialogQuestionNum) ?: -1,
                        isMarkQuestionNum = if (paperState.value!!.isRecall)
                            internalState.value.currentQuestionNum
                        else null,
                        false,
                    )
                    if (ClientUtil.isDebug())
                        Log.i("PageReceiver", "纠错 -> ${data.isSuccess}")
                    // Success shows the success dialog and clears the chosen question; closing
                    // that dialog runs CloseOptionalQuDialog. Failure shows the server message and
                    // returns to IDLE.
                    if (data.isSuccess) {
                        legacyOptionalState.value = legacyOptionalState.value.copy(
                            isShowConfirmDialog = false,
                            isShowSuccessDialog = true,
                            dialogQuestionNum = "",
                            loadingState = LoadingState.SUCCESS
                        )
                    } else {
                        ToastCompose.showShort(getApplication<Application>(), data.msg ?: "题号纠错失败")
                        legacyOptionalState.value = legacyOptionalState.value.copy(
                            isShowConfirmDialog = false,
                            loadingState = LoadingState.IDLE
                        )
                    }
                }
            }

        }
    }
}

/*
 * Holds the shared state and server calls behind a paper-marking screen. It fetches answer images
 * with their question items, turns each reply into a pager entity, and publishes the results
 * through state flows and Compose snapshot lists that the UI observes. Subclasses get an entity
 * from one of the gen* fetchers, all of which end in createMarkEntity, and then pass it to
 * confirmPaper. That call makes it the current paper and rebuilds the title, score panel, linked
 * questions, tags, common scores and class view from paperState and internalState. Pager changes
 * go out as events on pageFlow, any fatal server reply ends in finishMarking, and a timer ends
 * marking after fifteen idle minutes.
 */
package com.selrito.jzjx.commonlib.vm.mark

import android.app.Application
import android.util.Log

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest

import com.jalrenex.lib.storage.MarkPreferences
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.timer.Timer
import com.jalrenex.lib.util.timer.TimerListener
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.entity.MarkPageChannelEntity
import com.selrito.jzjx.commonlib.data.entity.MarkPageIntent
import com.selrito.jzjx.commonlib.data.entity.MarkPagePayloadEntity
import com.selrito.jzjx.commonlib.data.local.mark.MarkCommitParam
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.data.server.mark.MarkCountData
import com.selrito.jzjx.commonlib.data.server.mark.MarkInfoData
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailBean
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuDetailItem
import com.selrito.jzjx.commonlib.drive.mark.LegacyBindEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScore
import com.selrito.jzjx.commonlib.drive.mark.LegacyCommonScoreEntity
import com.selrito.jzjx.commonlib.drive.mark.LegacyMarkDriver
import com.selrito.jzjx.commonlib.drive.mark.LegacyOptionalQuEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingSettingEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkingUiDataOld
import com.selrito.jzjx.commonlib.enums.MarkTool
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import com.selrito.jzjx.commonlib.vm.AbstractViewModel

import kotlin.random.Random

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Most fields hold immutable state objects that are replaced whole with copy(), so an update only
 * reaches observers when it is assigned back through .value. The mutableStateListOf fields are
 * instead changed in place with clear() and addAll().
 */
abstract class AbstractMarkVM(app: Application) : AbstractViewModel(app) {
    /** 阅卷状态信息 */
    val internalState = MutableStateFlow(LegacyMarkDriver.Internal())

    /** 加载状态信息 */
    val loadingState = MutableStateFlow(LegacyMarkDriver.Loading())

    /** 主题信息 */
    val titleState = MutableStateFlow(LegacyMarkDriver.Title())

    /** 工作台信息 */
    val workbenchState = MutableStateFlow(LegacyMarkDriver.Workbench())

    /** 科组批信息 */
    val classState = MutableStateFlow(LegacyMarkDriver.ClassMark())

    /** 关联题列表信息 */
    val bindStateList = mutableStateListOf<LegacyBindEntity>()

    /** 工具箱信息 */
    val toolboxState = MutableStateFlow(LegacyMarkDriver.Toolbox())

    /** 可选 */
    val legacyOptionalState = MutableStateFlow(LegacyMarkDriver.OptionalQu())

    /** Debug弹窗 */
    val legacyDebugState = MutableStateFlow(LegacyMarkDriver.DebugState())

    /** 分数闪现 */
    val legacyFlashScoreState = MutableStateFlow(LegacyMarkDriver.FlashScore())

    /** 竖屏打分面板宽度 */
    val portraitScorePanelWidth = MutableStateFlow(IntSize.Zero)

    /** 分数弹窗状态 */
    val scoreBoxState = MutableStateFlow(LegacyMarkDriver.ScoreBoxState())

    /** 打分面板列表 */
    val scorePanelList = mutableStateListOf<MarkingPanelEntity>()

    /** 打分面板列表-快捷按钮 */
    val scorePanelIntentList = mutableStateListOf(
        MarkingPanelEntity.IntentEntity(3, "满分"),
        MarkingPanelEntity.IntentEntity(4, "零分")
    )

    /** 标签弹窗状态 */
    val legacyTagState = MutableStateFlow(LegacyMarkDriver.TagDialogState())

    /** 阅卷相关弹窗状态 */
    val dialogState = MutableStateFlow(LegacyMarkDriver.DialogState())

    /** 重评弹窗状态 */
    val repeatDialogState = MutableStateFlow(LegacyMarkDriver.RepeatDialogState())

    /** 备注或评语弹窗状态 */
    val inputDialogState = MutableStateFlow(LegacyMarkDriver.InputTextState())

    /** 回评备注警告弹窗状态 */
    val remarkWarnDialogState = MutableStateFlow(LegacyMarkDriver.RemarkWarnDialogState())

    /** 常用分集合 */
    val commonScoreList = mutableStateListOf<LegacyCommonScoreEntity>()

    /** 答题卡方向 */
    val optionOrientationList = mutableStateListOf<MarkingSettingEntity.Option>()

    /** 批阅方式 */
    val optionMarkTypeList = mutableStateListOf<MarkingSettingEntity.Option>()

    /** 面板样式 */
    val panelStyleList = mutableStateListOf<MarkingSettingEntity.Option>()

    /** 面板大小 */
    val panelSizeList = mutableStateListOf<MarkingSettingEntity.Option>()

    /** 面板位置 */
    val panelPositionList = mutableStateListOf<MarkingSettingEntity.Option>()

    /** 关联题标识 */
    var defBindQuNumber = ""

    /**
     * Its ticks drive the idle check set up in startTimer, which compares the current time against
     * noOpsTime.
     */
    protected val noOpsTimer = Timer()

    /** 当前批阅的试卷 */
    val paperState = MutableStateFlow<MarkPagerEntity.MarkEntity?>(null)

    /** 工具列表 */
    val toolList = mutableStateListOf(*MarkTool.entries.toTypedArray())

    /** 卷子缓存 */
    val cacheMarkPagerEntityList = mutableListOf<MarkPagerEntity>()

    /** PagerChannel */
    val pageFlow = MutableSharedFlow<MarkPageChannelEntity>()

    /** UI状态 */
    val uiDrive = MutableLiveData<Int>()

    /** 最后一次操作的时间 */
    var noOpsTime = 0L

    /** UI状态 */
    protected val uiData = MutableStateFlow(MarkingUiDataOld())

    /** 图片地址附加的时间戳 */
    protected var imageTimeStamp = System.currentTimeMillis()

    /**
     * Set when createMarkEntity begins building a paper, and used only to log in debug builds how
     * long the build took.
     */
    private var nextPageTime = 0L

    private var quTime = 0L

    /** 当前阅卷基本数据 */
    var markInfo: MarkInfoData? = null

    /** 当前阅卷进度 */
    var progressInfo: MarkCountData? = null

    /** 已阅卷子数量 */
    var readCount = 0

    /** 总任务量 */
    var taskAll = 0

    var isSilentCommit = false

    var isSkip = false

    /**
     * Full marks of the question named by internalState.currentQuestionNum, or 0.0 before markInfo
     * is loaded. refreshPanel passes it to MarkDef.getStepScores.
     */
    val totalScore: Double
        get() = markInfo?.getTotalScore(internalState.value.currentQuestionNum) ?: 0.0

    /**
     * Falls back to step type 1 when markInfo is not loaded yet.
     */
    private val markStepType: Int
        get() = markInfo?.getStepType(internalState.value.currentQuestionNum) ?: 1

    private val markScoreDetail: String?
        get() = markInfo?.getStepDetail(internalState.value.currentQuestionNum)

    /**
     * Null when no paper is current; otherwise the paper's item for the question currently
     * selected in internalState.
     */
    val currentQuestion: MarkQuDetailItem?
        get() = paperState.value?.getQuestion(internalState.value.currentQuestionNum)

    /** 题号的显示文字，如 "5" 显示为 "5题" */
    protected fun displayQuNumber(quNumber: String): String = quNumber.displayQuNumber()

    /**
     * 当前卷中分差超出误差的回评题
     */
    fun overRemarkQuestionList(): List<MarkQuDetailItem> {
        // Only remarked items (isRemark == 1) that have a new score, an original score and an
        // allowed error, and that have no arbitration edit yet, are kept. createMarkEntity fills
        // originScore and remarkErrScore for exactly these items.
        return paperState.value?.quList?.filter {
            it.isRemark == 1 &&
                it.tempScore != null &&
                it.originScore != null &&
                it.remarkErrScore != null &&
                it.isEditRemarkArbitration == null
        }?.filter {
            // The difference must be strictly larger than the allowed error. For example, a new
            // score of 8 against an original of 5 with an error of 2 gives 3 > 2 and is listed,
            // while a new score of 7 gives 2 and is not.
            abs(it.tempScore!! - it.originScore!!) > it.remarkErrScore!!
        } ?: emptyList()
    }

    /**
     * Makes entity the current paper and brings every piece of derived UI state into line with it.
     * It must be called after paperState-dependent data such as markInfo is loaded, because each
     * refresh below reads paperState.
     */
    protected fun confirmPaper(entity: MarkPagerEntity.MarkEntity, action: Int) {
        if (ClientUtil.isDebug()) {
            Log.i(
                "PaperRefresh",
                "确认当前：${entity.uid}_${entity.quList.firstOrNull()?.isRemark}"
            )
        }
        paperState.value = entity
        // The original ID and score recorded here are later sent back by genBackEntity,
        // genBackEntityV2 and genRecallEntityV2Last to identify the paper being left.
        workbenchState.value = workbenchState.value.copy(
            originalID = entity.getQuestion(internalState.value.currentQuestionNum).id,
            originalScore = if (internalState.value.isItemScore) {
                // In item-score mode the original score is the sum over all items, with unscored
                // items counted as 0. For example, scores of 2.0, null and 3.5 give 5.5.
                entity.quList.sumOf { it.studentScore ?: 0.00 }
            } else {
                entity.getQuestion(internalState.value.currentQuestionNum).studentScore
            },
            rowNum = entity.markRowNum
        )
        // Each refresh reads the paperState set just above, so the assignment must come first.
        // Several of them launch coroutines and read the state when they run rather than at this
        // call.
        refreshTitle(1)
        refreshPanel()
        refreshBindData()
        refreshTagData()
        refreshCommonScore()
        refreshMarkTag()
        refreshClass()
        // indexOf uses equals on the entity, so the result is -1 when the paper is not in the
        // cache. In that case it cannot count as the last entry.
        val cacheIndex = cacheMarkPagerEntityList.indexOf(entity)
        if (ClientUtil.isDebug()) {
            Log.i("ConfirmPaper", "确认Paper -> $action ${entity.stuID} ${entity.isRecall}")
        }
        // The paper at the end of the cache in modes 0, 2 or 3 is always treated as not in recall
        // mode, even if the entity itself is marked as recall. In any other position or mode the
        // entity's own isRecall flag is used.
        internalState.value = internalState.value.copy(
            isRecallMode = when (true) {
                (cacheIndex == cacheMarkPagerEntityList.lastIndex && (internalState.value.mode == 0 || internalState.value.mode == 2 || internalState.value.mode == 3)) -> false
                else -> entity.isRecall
            }
        )
    }

    /** 跳到对应页 */
    suspend fun paperTurn(position: Int) {
        // pageFlow is a MutableSharedFlow with default settings, so emit suspends until every
        // active collector has taken the event, and the event is dropped if no collector is
        // active.
        pageFlow.emit(MarkPageChannelEntity.Turn(position = position))
    }

    /** 添加一张卷子到当前位置 */
    suspend fun paperAdd(position: Int, entity: MarkPagerEntity) {
        pageFlow.emit(MarkPageChannelEntity.SingleHandle(position = position, intent = MarkPageIntent.ADD, entity = entity))
    }

    /** 添加一批卷子到当前位置 */
    suspend fun paperAdd(position: Int, entities: List<MarkPagerEntity>) {
        pageFlow.emit(MarkPageChannelEntity.MultiHandle(position = position, intent = MarkPageIntent.ADD, entities = entities))
    }

    /** 移除当前位置的卷子 */
    suspend fun paperRemove(position: Int, entity: MarkPagerEntity) {
        pageFlow.emit(MarkPageChannelEntity.SingleHandle(position = position, intent = MarkPageIntent.REMOVE, entity = entity))
    }

    /** 刷新当前位置的卷子 */
    suspend fun paperRefresh(position: Int, entity: MarkPagerEntity, action: Int) {
        pageFlow.emit(MarkPageChannelEntity.SingleHandle(position = position, intent = MarkPageIntent.REFRESH, entity = entity, action = action))
    }

    /** 刷新当前位置的卷子 */
    suspend fun paperRefreshPayload(position: Int, entity: MarkPagerEntity, payload: MarkPagePayloadEntity) {
        pageFlow.emit(MarkPageChannelEntity.SingleHandle(position = position, intent = MarkPageIntent.REFRESH, entity = entity, payload = payload))
    }

    /** 清空所有的卷子 */
    suspend fun paperClear() {
        // A copy of the cache is emitted so that the list handed to the collector is separate from
        // cacheMarkPagerEntityList, which the removal it triggers may change.
        val newList = mutableListOf<MarkPagerEntity>()
        newList.addAll(cacheMarkPagerEntityList)
        pageFlow.emit(MarkPageChannelEntity.MultiHandle(position = 0, intent = MarkPageIntent.REMOVE, entities = newList))
    }

    /** 获取当前卷子在缓存集合中的当前位置 */
    val currentPaperIndex: Int get() {
        // -1 means either that no paper is current or that the current paper is not in the cache.
        if (paperState.value == null) return -1
        return cacheMarkPagerEntityList.indexOf(paperState.value!!)
    }

    /**
     * 获取最后一张新卷（非回评）
     */
    protected val cacheNewEntity: MarkPagerEntity.MarkEntity? get() {
        // Scans from the end, so the newest non-recall MarkEntity wins. Entries of other
        // MarkPagerEntity types are ignored.
        val list = cacheMarkPagerEntityList.filterIsInstance<MarkPagerEntity.MarkEntity>()
        for (index in list.indices.reversed()) {
            val entity = list[index]
            if (!entity.isRecall) return entity
        }
        return null
    }

    /**
     * 获取最后一张新卷（非回评）在缓存中的位置
     */
    protected val cacheNewEntityIndex: Int get() {
        // Walks the unfiltered cache so that the returned index is a real position in
        // cacheMarkPagerEntityList, unlike cacheNewEntity, which searches a filtered copy.
        for (index in cacheMarkPagerEntityList.indices.reversed()) {
            val entity = cacheMarkPagerEntityList[index]
            if (entity is MarkPagerEntity.MarkEntity) {
                if (!entity.isRecall) return index
            }
        }
        return -1
    }

    /**
     * 缓存中是否有新卷（非回评）
     */
    fun hasNewPaper(): Boolean {
        // Gives the same answer as cacheNewEntity != null: true as soon as any cached MarkEntity
        // is not a recall.
        val list = cacheMarkPagerEntityList.filterIsInstance<MarkPagerEntity.MarkEntity>()
        if (list.isEmpty()) return false
        for (index in list.indices) {
            val entity = list[index]
            if (!entity.isRecall) return true
        }
        return false
    }

    /**
     * 从远端获得新试卷
     */
    protected suspend fun genNewMarkEntity(
        questionNum: String,
        stuID: Int? = null,
        uid: Int = Random.nextInt(),
        tag: String?
    ): MarkPagerEntity.MarkEntity? {
        // Every request for a new paper counts as activity, which resets the fifteen-minute idle
        // check in startTimer.
        noOpsTime = System.currentTimeMillis()
        if (markInfo == null) {
            finishMarking(false, "阅卷初始化出错，请重新进入", 99999)
            return null
        }
        // Third-mark and arbitration roles fetch from the arbitration endpoint, which takes no
        // student ID. Every other role can ask for a specific student through stuID.
        val response = when {
            internalState.value.role == MarkDef.ROLE_ARBITRATE_MARK || internalState.value.role == MarkDef.ROLE_THIRD_MARK -> ApiMarkManager.markArbitrationQuDetail(
                markInfo?.examPaperId ?: -1,
                questionNum,
                internalState.value.role,
                markInfo?.getSheetDetailID(questionNum) ?: -1
            )
            else -> ApiMarkManager.markQuDetail(
                markInfo?.examPaperId ?: -1,
                questionNum,
                internalState.value.role,
                markInfo?.getSheetDetailID(questionNum) ?: -1,
                stuID
            )
        }
        // 如果是试评 需要特殊判断当前状态
        if (internalState.value.isTestMark) {
            // The trial stage is treated as finished when the first returned item carries neither
            // a trial read count nor a trial total. The user then gets finish code 1 with the
            // server message or the default hint.
            if (response.data?.firstOrNull()?.tempEvaluateNum == null && response.data?.firstOrNull()?.tempCount == null) {
                finishMarking(false, response.msg ?: "您已完成试评任务，系统将跳转到阅卷列表后，点击试题进入正评。", 1)
                return null
            }
        }
        // The trial flag is refreshed from switchStatus on every reply, including failed ones, so
        // a reply without data turns trial marking off.
        internalState.value = internalState.value.copy(isTestMark = response.data?.firstOrNull()?.switchStatus == 1)
        repeatDialogState.value = repeatDialogState.value.copy(
            isShow = response.data?.firstOrNull()?.ifRepeat == true
        )
        // quTime is set only for a successful fetch of a new paper. Any failure ends marking,
        // either with finish code 2 when the server returns code 2 or with code 3 otherwise.
        return if (response.isSuccess) {
            quTime = System.currentTimeMillis()
            createMarkEntity(response, uid, false)
        } else {
            when (response.code) {
                2 -> finishMarking(false, response.msg ?: "阅卷已关闭！", 2)
                else -> finishMarking(false, response.msg ?: "阅卷已关闭！", 3)
            }
            null
        }
    }

    protected suspend fun genRecallEntityIndex(index: Int, uid: Int): MarkPagerEntity.MarkEntity? {
        if (markInfo == null) {
            finishMarking(false, "阅卷基本信息丢失，请重新进入", 99999)
            return null
        }
        // Fetches a previously marked paper by its position in the marked history, always for
        // markInfo.questionNum rather than the current question.
        val response = ApiMarkManager.markedQuestionIndex(
            markInfo?.examPaperId ?: -1,
            markInfo?.questionNum ?: "",
            internalState.value.role,
            markInfo?.getSheetDetailID(markInfo?.questionNum ?: "") ?: -1,
            index
        )
        if (ClientUtil.isDebug()) {
            Log.i("RemarkPOS", "回评坐标index：${response.data?.firstOrNull()?.remarksList?.joinToString { "${it.remarksPosition}" }}")
        }
        // The entity always gets a fresh random uid and is built as a recall.
        return if (response.isSuccess) {
            createMarkEntity(response, Random.nextInt(), true)
        } else {
            finishMarking(false, response.msg ?: "阅卷已关闭！", 4)
            null
        }
    }

    protected suspend fun genRecallEntityNext(index: Int): MarkPagerEntity.MarkEntity? {
        if (markInfo == null) {
            finishMarking(false, "阅卷基本信息丢失，请重新进入", 999991)
            return null
        }
        // The score range and sort order from MarkDef.markParam filter and order the marked papers
        // that the next-paper request walks through.
        val response = ApiMarkManager.markedQuestionNext(
            markInfo?.examPaperId ?: -1,
            markInfo?.questionNum ?: "",
            internalState.value.role,
            markInfo?.getSheetDetailID(markInfo?.questionNum ?: "") ?: -1,
            index,
            null,
            null,
            MarkDef.markParam.minScore,
            MarkDef.markParam.maxScore,
            MarkDef.markParam.sortType
        )
        return if (response.isSuccess) {
            createMarkEntity(response, Random.nextInt(), true)
        } else {
            finishMarking(false, response.msg ?: "阅卷已关闭！", 5)
            null
        }
    }

    protected suspend fun genBackEntity(rowNum: Int, uid: Int, isRecall: Boolean): MarkPagerEntity.MarkEntity? {
        if (markInfo == null) {
            finishMarking(false, "阅卷基本信息丢失，请重新进入", 999992)
            return null
        }
        // Asks for the paper before the given row, sending the ID and score that confirmPaper
        // recorded for the paper now shown. It therefore relies on confirmPaper having run for
        // that paper.
        val response = ApiMarkManager.backQuestion(
            markInfo?.examPaperId ?: -1,
            internalState.value.currentQuestionNum,
            internalState.value.role,
            markInfo?.getSheetDetailID(markInfo?.questionNum ?: "") ?: -1,
            workbenchState.value.originalID,
            workbenchState.value.originalScore,
            rowNum
        )
        return if (response.isSuccess) {
            createMarkEntity(response, uid, isRecall)
        } else {
            // Only server code 2 ends marking. Any other failure returns null and leaves the
            // session open, with only a debug log.
            when (response.code) {
                2 -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("DetailWTF", response.msg ?: "22222")
                    }
                    finishMarking(false, response.msg ?: "阅卷已关闭！", 6)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("DetailWTF", response.msg ?: "3333")
                    }
                }
            }
            null
        }
    }

    protected suspend fun genBackEntityV2(rowNum: Int): MarkPagerEntity.MarkEntity? {
        if (markInfo == null) {
            finishMarking(false, "阅卷基本信息丢失，请重新进入", 999992)
            return null
        }
        val response = ApiMarkManager.backQuestion(
            markInfo?.examPaperId ?: -1,
            internalState.value.currentQuestionNum,
            internalState.value.role,
            markInfo?.getSheetDetailID(markInfo?.questionNum ?: "") ?: -1,
            workbenchState.value.originalID,
            workbenchState.value.originalScore,
            rowNum
        )
        return if (response.isSuccess) {
            // Same request as genBackEntity, but the result always gets a random uid and is always
            // built as a recall.
            createMarkEntity(response, Random.nextInt(), true)
        } else {
            when (response.code) {
                2 -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("DetailWTF", response.msg ?: "22222")
                    }
                    finishMarking(false, response.msg ?: "阅卷已关闭！", 6)
                }
                else -> {
                    if (ClientUtil.isDebug()) {
                        Log.i("DetailWTF", response.msg ?: "3333")
                    }
                }
            }
            null
        }
    }

    protected suspend fun genRecallEntityV2Last(uid: Int): MarkPagerEntity.MarkEntity? {
        if (markInfo == null) {
            finishMarking(false, "阅卷基本信息丢失，请重新进入", 999993)
            return null
        }
        // Any exception from the request or from entity creation ends in null without showing the
        // finish dialog.
        return try {
            val response = ApiMarkManager.markedQuestionLast(
                markInfo?.examPaperId ?: -1,
                internalState.value.questionNum,
                markInfo?.getSheetDetailID(internalState.value.currentQuestionNum) ?: -1,
                internalState.value.role,
                workbenchState.value.originalID,
                workbenchState.value.originalScore,
                when (internalState.value.mode) {
                    // internalState.mode is mapped to the value sent for the last-paper request:
                    // mode 1 sends 4, mode 3 sends 3 and every other mode sends 2.
                    1 -> 4
                    3 -> 3
                    else -> 2
                }
            )
            if (ClientUtil.isDebug()) {
                Log.i("RemarkPOS", "回评坐标last：${response.data?.firstOrNull()?.remarksList?.joinToString { "${it.remarksPosition}" }}")
            }
            if (response.isSuccess) {
                createMarkEntity(response, uid, true)
            } else {
                when (response.code) {
                    2 -> finishMarking(false, response.msg ?: "阅卷已关闭！", 7)
                    else -> {}
                }
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Turns a question-detail reply into a MarkEntity. It checks the returned question numbers,
     * updates the counters, prefetches the next image, prepares remarked items and picks the
     * paper's item list according to mode. Null means either the reply was unusable or marking was
     * ended.
     */
    private fun createMarkEntity(response: MarkQuDetailBean, uid: Int, isRecall: Boolean): MarkPagerEntity.MarkEntity? {
        // A failed or empty reply also clears the linked-question list, so no stale linked
        // questions from an earlier paper remain shown.
        return if (response.isSuccess && !response.data.isNullOrEmpty()) {
            if (ClientUtil.isDebug()) {
                Log.i("PaperRefresh", "创建：${response.data?.filterNotNull()?.firstOrNull()?.isRemark}")
            }
            // 题号校验：返回的题号需都在当前题号列表中
            if (internalState.value.isItemScore && markInfo?.questionNumList != null && !markInfo?.questionNumList!!.containsAll(response.data!!.map { it?.questionNum })) {
                finishMarking(false, "题号已被修改，请重新进入阅卷", 34)
                null
            } else if (!internalState.value.isItemScore && !(markInfo?.questionNumList ?: emptyList()).containsAll(response.data!!.filterNotNull().map { it.questionNum })) {
                finishMarking(false, "题号已被修改，请重新进入阅卷", 10)
                null
            } else {
                val data = response.data?.firstOrNull()
                if (data == null) null else {
                    // readCount only ever rises. For example, with readCount at 5 a reply of "7"
                    // sets it to 7, while "3" or an unparseable value leaves it at 5.
                    if ((data.readCount?.toIntOrNull() ?: 0) > readCount) readCount = (data.readCount?.toIntOrNull() ?: 0)
                    // taskAll likewise only rises, and it is left alone in mode 3.
                    if (internalState.value.mode != 3 && taskAll < (data.workload?.toIntOrNull() ?: 0)) taskAll = data.workload?.toIntOrNull() ?: 0

                    // The timestamp is added with "&" when the URL already has a query and with
                    // "?" otherwise. For example, "a.png" becomes "a.png?<stamp>", and "a.png?x=1"
                    // becomes "a.png?x=1&<stamp>".
                    val loadPath = when (data.questionUrl != null && data.questionUrl!!.contains("?")) {
                        true -> data.questionUrl!! + "&$imageTimeStamp"
                        else -> data.questionUrl + "?$imageTimeStamp"
                    }
                    // 预加载下一张图片
                    if (!data.questionUrlNext.isNullOrBlank()) {
                        val nextLoadPath = when (data.questionUrlNext != null && data.questionUrlNext!!.contains("?")) {
                            true -> data.questionUrlNext!! + "&$imageTimeStamp"
                            else -> data.questionUrlNext!! + "?$imageTimeStamp"
                        }
                        // The next image is queued on Coil's shared loader with disk and memory
                        // caching enabled, so paging forward can be served from cache. The request
                        // uses the same stamped form as the current image.
                        val request = ImageRequest.Builder(getApplication<Application>())
                            .data(nextLoadPath)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .build()
                        val imageLoader = Coil.imageLoader(getApplication<Application>())
                        imageLoader.enqueue(request)
                    }
                    nextPageTime = System.currentTimeMillis()
                    val markQuDetailList = response.data!!.filterNotNull()

                    // 回评的题（1）：记录原始分，清空分数并记录回评误差分；其他题不变
                    markQuDetailList.forEach xxx@{
                        if (ClientUtil.isDebug()) {
                            Log.i("PaperRefresh", "循环：${it.questionNum}：${it.isRemark}")
                        }
                        // 不是回评直接跳过
                        if (it.isRemark != 1)
                            return@xxx
                        it.originScore = it.studentScore
                        it.studentScore = null
                        it.remarkErrScore = markInfo?.getRemarkErrorScore(it.questionNum)
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("PaperRefresh", "查看：${markQuDetailList.firstOrNull()?.isRemark}")
                    }
                    // The sign and warning tags are taken from the first item that has one.
                    // Paper-level fields such as row number, student and image come from the first
                    // item only.
                    val paper = MarkPagerEntity.MarkEntity(
                        uid = uid,
                        examGroup = markInfo?.examQuestionGroup ?: "",
                        markRowNum = data.rowNum ?: -1,
                        fontScale = data.fontRate,
                        quImgUrl = loadPath,
                        nextQuImgUrl = data.questionUrlNext,
                        stuID = data.studentId,
                        markRole = data.type,
                        tagClassic = markQuDetailList.map { it.sign }.filter { it != null }.firstOrNull(),
                        tagWarn = markQuDetailList.map { it.abnormalType }.filter { it != null }.firstOrNull(),
                        scanRecordID = data.scanRecordId,
                        tagSolve = data.abnormalState,
                        isRecall = isRecall,
                        testReadCount = data.tempEvaluateNum ?: 0,
                        testAllCount = data.tempCount ?: 0,
                        sourceRemarkList = data.remarksList ?: emptyList(),
                        sourcePointList = markInfo?.pointList?.filterNotNull()?.filter { !it.points.isNullOrBlank() } ?: emptyList(),
                        ifRepeat = data.ifRepeat ?: false
                    )
                    // In mode 3 the paper holds at most one item, renamed to the first entry of
                    // questionNumList, or to markInfo.questionNum when that list is missing.
                    if (internalState.value.mode == 3) {
                        if (markInfo?.markType == 3) {
                            if (markQuDetailList.firstOrNull() != null) {
                                paper.quList.add(
                                    markQuDetailList.firstOrNull()!!.copy(
                                        questionNum = markInfo?.questionNumList?.firstOrNull() ?: if (markInfo != null) markInfo!!.questionNum else ""
                                    )
                                )
                            }
                        } else if (markInfo?.questionNumList?.isNotEmpty() == true) {
                            if (markQuDetailList.firstOrNull() != null) {
                                paper.quList.add(
                                    markQuDetailList.firstOrNull()!!.copy(
                                        questionNum = markInfo?.questionNumList?.firstOrNull() ?: if (markInfo != null) markInfo!!.questionNum else ""
                                    )
                                )
                            }
                        } else {
                            markInfo?.questionNumList?.forEach { num ->
                                if (num == defBindQuNumber) {
                                    markQuDetailList.firstOrNull()?.let {
                                        paper.quList.add(it.copy(questionNum = num))
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside mode 3, a non-empty questionNumList keeps every returned item as
                        // is. Otherwise only the first item is kept, renamed to
                        // markInfo.questionNum.
                        if (markInfo?.questionNumList?.isNotEmpty() == true) {
                            // 小题分
                            paper.quList.addAll(markQuDetailList)
                        } else {
                            markQuDetailList.firstOrNull()?.let {
                                paper.quList.add(it.copy(questionNum = markInfo?.questionNum ?: ""))
                            }
                        }
                    }
                    // For a paper with several items, if no paper is current, paperState.value!!
                    // throws and the catch still switches the selected question to
                    // defBindQuNumber.
                    if (paper.quList.size > 1) {
                        try {
                            // 与当前卷为同一学生时，使用返回的全部小题
                            if (data.studentId == paperState.value!!.stuID) {
                                internalState.value = internalState.value.copy(questionNum = defBindQuNumber)
                                paper.quList.clear()
                                paper.quList.addAll(markQuDetailList)
                            }
                        } catch (e: Exception) {
                            internalState.value = internalState.value.copy(questionNum = defBindQuNumber)
                        }
                    }
                    // The linked-question list is rebuilt only for papers with several items. A
                    // remarked item shows its score only when the paper is a recall, and null
                    // otherwise, because its studentScore was cleared above.
                    if (paper.quList.size > 1) {
                        bindStateList.clear()
                        bindStateList.addAll(
                            paper.quList.map {
                                LegacyBindEntity(
                                    it.questionNum,
                                    it.questionNum,
                                    displayQuNumber(it.questionNum),
                                    when (it.isRemark) {
                                        1 -> when (true) {
                                            isRecall -> it.studentScore
                                            else -> null
                                        }
                                        else -> it.studentScore
                                    }
                                )
                            }
                        )
                    }
                    if (ClientUtil.isDebug()) {
                        Log.i("PaperRefresh", "完成：${paper.quList.firstOrNull()?.isRemark}")
                    }
                    val nextDate = System.currentTimeMillis()
                    if (ClientUtil.isDebug()) {
                        Log.i("MarkTime", "新实体 ->  ${nextDate - nextPageTime}ms")
                    }
                    paper
                }
            }
        } else {
            bindStateList.clear()
            null
        }
    }

    /*
        更新标题
     */
    fun refreshTitle(action: Int = -1) {
        if (paperState.value == null)
            return
        // The title is built inside a coroutine, so it reflects paperState and internalState as
        // they are when the coroutine runs. The action argument is not read here.
        viewModelScope.launch {
            val question = paperState.value!!.getQuestion(internalState.value.currentQuestionNum)
            val isGroup = paperState.value!!.quList.size > 1
            // In item-score mode the heading names the whole question group from markInfo.
            // Otherwise it names the selected sub-question.
            val title = when (internalState.value.isItemScore) {
                true -> markInfo?.questionNum?.let { displayQuNumber(it) }
                else -> displayQuNumber(internalState.value.currentQuestionNum)
            }
            // The progress suffix depends on mode. Mode 2 shows the page or the read count against
            // the combined total, modes 1 and 3 show the row order, mode 4 shows nothing, and
            // every other mode shows trial counts, the cache position or readCount against
            // taskAll.
            val item = when (internalState.value.mode) {
                2 -> when {
                    paperState.value?.isRecall == true ->
                        when (MarkDef.markParam.isShowProgress) {
                            // For example, on page 0 with workloadAll 40 and readCountAll 10 this
                            // gives "（1/50）".
                            true -> "（${workbenchState.value.page + 1}/${(progressInfo?.workloadAll ?: 0) + (progressInfo?.readCountAll ?: 0)}）"
                            else -> "（${workbenchState.value.page + 1}）"
                        }
                    else -> try {
                        when (MarkDef.markParam.isShowProgress) {
                            true -> "（$readCount/${(progressInfo?.workloadAll ?: 0) + (progressInfo?.readCountAll ?: 0)}）"
                            else -> "（$readCount）"
                        }
                    } catch (e: Exception) {
                        when (MarkDef.markParam.isShowProgress) {
                            true -> "（${cacheMarkPagerEntityList.indexOf(paperState.value!!) + 1}/$taskAll）"
                            else -> "（${cacheMarkPagerEntityList.indexOf(paperState.value!!) + 1}）"
                        }
                    }
                }
                1, 3 -> "（批阅顺序：${paperState.value?.markRowNum}）"
                4 -> ""
                else -> when {
                    internalState.value.isTestMark -> {
                        "（${paperState.value?.testReadCount}/${paperState.value?.testAllCount}）"
                    }
                    paperState.value!!.isRecall -> when (MarkDef.markParam.isShowProgress) {
                        true -> "（${cacheMarkPagerEntityList.indexOf(paperState.value!!) + 1}/$taskAll）"
                        else -> "（${cacheMarkPagerEntityList.indexOf(paperState.value!!) + 1}）"
                    }
                    else ->
                        when (MarkDef.markParam.isShowProgress) {
                            true -> "（$readCount/$taskAll）"
                            else -> "（$readCount）"
                        }
                }
            }

            // In item-score mode the score shown is the sum over all items, taking tempScore for
            // edited items and studentScore otherwise.
            val score = when {
                internalState.value.isItemScore -> {
                    val studentScoreList = paperState.value!!.quList.map { s ->
                        if (s.isEdited) s.tempScore else s.studentScore
                    }
                    // A single missing score makes the whole display "--". For example, [2.0,
                    // null] shows "--", while [2.0, 1.5] sums to 3.5 before scaleNumber(1) formats
                    // it.
                    when (studentScoreList.all { it != null }) {
                        true -> studentScoreList.sumOf { it ?: 0.0 }.scaleNumber(1)
                        else -> "--"
                    }
                }
                // A single question outside mode 4 shows its own score. A remarked question on a
                // new paper shows only the marker's tempScore, because its studentScore was
                // cleared in createMarkEntity. Groups and mode 4 show an empty score.
                internalState.value.mode != 4 && !isGroup -> {
                    when {
                        question.isRemark == 1 -> when (paperState.value?.isRecall == true) {
                            true -> question.getDisplayScore()
                            else -> question.tempScore?.scaleNumber(1) ?: "--"
                        }
                        else -> question.getDisplayScore()
                    }
                }
                else -> ""
            }
            titleState.value = titleState.value.copy(title ?: "", item, score)
        }
    }

    /**
     * 刷新标签
     */
    protected fun refreshTagData() {
        if (paperState.value == null)
            return
        // The lists are filled with defaults only while empty. Once filled, they are kept across
        // papers, and refreshMarkTag sets which entries are selected.
        val currentSignList = legacyTagState.value.signTagList.toMutableList()
        val currentWarnList = legacyTagState.value.warnTagList.toMutableList()
        if (currentSignList.isEmpty()) {
            currentSignList.addAll(
                listOf(
                    MarkingPanelEntity.TagEntity("优秀", MarkDef.TAG_SIGN_EXCELLENT, false, image = R.drawable.img_mark_tag_sign_excllent),
                    MarkingPanelEntity.TagEntity("典型错误", MarkDef.TAG_SIGN_ERR, false, image = R.drawable.img_mark_tag_sign_err),
                    MarkingPanelEntity.TagEntity("其他", MarkDef.TAG_SIGN_OTHER, false, image = R.drawable.img_mark_tag_sign_other)
                )
            )
        }
        if (currentWarnList.isEmpty()) {
            // Warning tags are added only when the paper's role is neither third mark nor
            // arbitration. If the first paper has such a role, the list stays empty until a paper
            // with another role arrives.
            if (paperState.value?.markRole != MarkDef.ROLE_THIRD_MARK && paperState.value?.markRole != MarkDef.ROLE_ARBITRATE_MARK) {
                currentWarnList.addAll(
                    listOf(
                        MarkingPanelEntity.TagEntity("答案内容显示不全", MarkDef.TAG_WARN_CONTENT, true, image = R.drawable.img_mark_tag_warn_content),
                        MarkingPanelEntity.TagEntity("文字看不清楚", MarkDef.TAG_WARN_CLEAR, true, image = R.drawable.img_mark_tag_warn_clear),
                        MarkingPanelEntity.TagEntity("答题错位", MarkDef.TAG_WARN_POSITION, true, image = R.drawable.img_mark_tag_warn_position),
                        MarkingPanelEntity.TagEntity("非本科试卷", MarkDef.TAG_WARN_SUBJECT, true, image = R.drawable.img_mark_tag_warn_subject),
                        MarkingPanelEntity.TagEntity("雷同卷", MarkDef.TAG_WARN_DUPLICATE, true, image = R.drawable.img_mark_tag_warn_duplicate)
                    )
                )
            }
        }
        legacyTagState.value = legacyTagState.value.copy(
            signTagList = currentSignList,
            warnTagList = currentWarnList
        )
    }

    /**
     * 根据试卷标签给TagEntity标记是否被选中
     */
    protected fun refreshMarkTag() {
        if (paperState.value == null)
            return
        // A sign tag is selected when its typeID equals the paper's tagClassic, and at most one
        // sign tag can match that value.
        viewModelScope.launch {
            val newSignList = legacyTagState.value.signTagList.map {
                it.copy(
                    isSelected = when (true) {
                        (it.typeID == paperState.value!!.tagClassic) -> true
                        else -> false
                    }
                )
            }
            // A warning tag counts as selected only when it matches tagWarn and tagSolve is
            // exactly 0. A tag with tagSolve null or non-zero shows as not selected.
            val newWarnList = legacyTagState.value.warnTagList.map {
                it.copy(
                    isSelected = when (true) {
                        (it.typeID == paperState.value!!.tagWarn) -> when (true) {
                            (paperState.value!!.tagSolve != null) -> paperState.value!!.tagSolve == 0
                            else -> false
                        }
                        else -> false
                    }
                )
            }
            legacyTagState.value = legacyTagState.value.copy(
                signTagList = newSignList,
                warnTagList = newWarnList
            )
        }
    }

    private fun refreshClass() {
        // Applies only in mode 4. It expects paperState to be set, as it is when confirmPaper
        // calls it.
        if (internalState.value.mode != 4)
            return
        var currentClass = ""
        // The student whose stuID matches the paper is selected, and every other student is
        // deselected. The matching student's class number is remembered so that the class can be
        // expanded below.
        val stuList = classState.value.stuList.map { js ->
            when (js.stuID == paperState.value!!.stuID) {
                true -> {
                    currentClass = js.classNum
                    // A student still enabled takes the score of the current question. The student
                    // becomes disabled once the paper has a warning tag with tagSolve == 0, and a
                    // disabled student is never re-enabled here.
                    js.copy(
                        stuScore = if (js.isEnabled) paperState.value!!.getQuestion(internalState.value.currentQuestionNum).studentScore else js.stuScore,
                        isSelected = true,
                        isEnabled = js.isEnabled && (paperState.value!!.tagWarn == null || paperState.value!!.tagSolve != 0)
                    )
                }
                else -> {
                    js.copy(
                        isSelected = false
                    )
                }
            }
        }
        // Only the current student's class is forced open. The expand state of every other class
        // is left as it was.
        val classList = classState.value.classList.map {
            when (it.classNum == currentClass) {
                true -> {
                    it.copy(
                        isExpand = true
                    )
                }
                else -> it
            }
        }
        classState.value = classState.value.copy(
            classList = classList,
            stuList = stuList
        )
    }

    fun refreshPanel() {
        if (paperState.value == null)
            return
        viewModelScope.launch {
            // markingType 0 keeps whatever panel exists and fills defaults only when it is empty.
            // Type 2 rebuilds the panel every time from the step scores. Any other type leaves the
            // panel untouched.
            when (internalState.value.markingType) {
                0 -> {
                    // 面板为空时填充默认分数
                    if (scorePanelList.isEmpty()) {
                        scorePanelList.add(MarkingPanelEntity.IntentEntity(4, "零分"))
                        scorePanelList.add(MarkingPanelEntity.IntentEntity(3, "满分"))
                        // The defaults are zero, full marks, then twelve steps from 0.5 to 6.0.
                        // For example, index 0 gives 0.5 and index 11 gives 6.0.
                        for (index in 0 until 12) {
                            val score = (index * 0.5) + 0.5
                            scorePanelList.add(MarkingPanelEntity.ScoreEntity(score.scaleNumber(1), score))
                        }
                    }
                }
                2 -> {
                    scorePanelList.clear()
                    // Common scores are stored per paper and question as a comma-separated string.
                    // A blank string means none are saved, so the plain step list is shown.
                    val commonString = MarkPreferences.instance().getCommonScore(markInfo?.examPaperId ?: -1, internalState.value.currentQuestionNum)
                    if (commonString.isBlank()) {
                        MarkDef.getStepScores(markStepType, markScoreDetail, totalScore).forEach {
                            scorePanelList.add(
                                MarkingPanelEntity.ScoreEntity(it.scaleNumber(1), it)
                            )
                        }
                    } else {
                        val commonSet = commonString.split(",").map { it.toDouble() }
                        // The sort is stable and puts true before false, so saved common scores
                        // move to the front and keep their order. For example, steps [0, 1, 2, 3]
                        // with saved "2,3" give [2, 3, 0, 1].
                        val allSet = MarkDef.getStepScores(markStepType, markScoreDetail, totalScore).sortedByDescending {
                            commonSet.contains(it)
                        }
                        allSet.forEach {
                            scorePanelList.add(
                                MarkingPanelEntity.ScoreEntity(it.scaleNumber(1), it)
                            )
                        }
                    }
                }
                else -> Unit
            }
        }
    }

    /** 刷新关联题数据 */
    fun refreshBindData() {
        val paper = paperState.value ?: return
        // A single-item paper leaves bindStateList as it was. createMarkEntity clears the list
        // only for empty or failed replies.
        if (paper.quList.size > 1) {
            bindStateList.clear()
            bindStateList.addAll(
                paper.quList.map {
                    LegacyBindEntity(
                        it.questionNum,
                        it.questionNum,
                        displayQuNumber(it.questionNum),
                        when (it.isRemark) {
                            // An edited item always shows tempScore. An unedited remarked item
                            // shows studentScore on a recall and null on a new paper. Any other
                            // unedited item shows studentScore.
                            1 -> when (true) {
                                paper.isRecall -> when (true) {
                                    it.isEdited -> it.tempScore
                                    else -> it.studentScore
                                }
                                else -> when (true) {
                                    it.isEdited -> it.tempScore
                                    else -> null
                                }
                            }
                            else -> when (true) {
                                it.isEdited -> it.tempScore
                                else -> it.studentScore
                            }
                        }
                    )
                }
            )
        }
    }

    fun changeNotScoreQuestion() {
        // 切换至第一个没有打分的题号
        paperState.value?.quList?.firstOrNull { it.tempScore == null }?.questionNum?.also {
            internalState.value = internalState.value.copy(questionNum = it)
            refreshPanel()
            refreshTitle(3)
        }
    }

    private fun refreshCommonScore() {
        if (paperState.value != null) {
            // The list is cleared for every marking type but rebuilt only for type 2, so other
            // types end with an empty list.
            commonScoreList.clear()
            paperState.value!!.quList.forEach {
                // Each question adds a title row followed by a score row. Each score row holds all
                // step scores for that question and marks the ones saved as common.
                if (internalState.value.markingType == 2) {
                    commonScoreList.add(
                        LegacyCommonScoreEntity.Title(
                            title = it.questionNum
                        )
                    )
                    // A saved entry that is not a number becomes -1.0, so it can never match a
                    // step score.
                    val commonScoreIDList = MarkPreferences.instance().getCommonScore(markInfo?.examPaperId ?: -1, it.questionNum).split(",").map { s ->
                        try {
                            s.toDouble()
                        } catch (e: Exception) {
                            -1.0
                        }
                    }
                    val allScore = MarkDef.getStepScores(markInfo?.getStepType(it.questionNum), markInfo?.getStepDetail(it.questionNum), markInfo?.getTotalScore(it.questionNum))
                    val scoreList = allScore.map { s ->
                        LegacyCommonScore(
                            score = s,
                            isSelected = commonScoreIDList.contains(s)
                        )
                    }
                    commonScoreList.add(
                        LegacyCommonScoreEntity.Score(
                            questionNum = it.questionNum,
                            scoreList = scoreList
                        )
                    )
                }
            }
            // For optional questions, the paper's own chosen question wins. When the paper has
            // none, the currently selected question is marked instead.
            if (!markInfo?.questionNum1.isNullOrEmpty()) {
                legacyOptionalState.value = legacyOptionalState.value.copy(
                    quList = markInfo?.questionNum1?.map {
                        LegacyOptionalQuEntity(
                            questionNum = it,
                            isSelected = when (true) {
                                // 优先从paper中找，如果没有再从内核拿
                                paperState.value?.optionalQuestionNum.isNullOrBlank() -> it == internalState.value.currentQuestionNum
                                else -> it == paperState.value?.optionalQuestionNum
                            }
                        )
                    } ?: emptyList()
                )
            }
        } else {
            if (ClientUtil.isDebug()) {
                Log.w("CommonScore", "!!!!!!")
            }
        }
    }

    protected fun refreshFlashScore(params: List<MarkCommitParam>) {
        // With no submitted params the flash lists every item of the current paper with its
        // display score. Otherwise it lists the submitted scores, one line per question.
        val content = when (params.isEmpty()) {
            true -> {
                paperState.value?.quList?.joinToString("\n") {
                    "${displayQuNumber(it.questionNum)} ${it.getDisplayScore()}分"
                } ?: ""
            }
            else -> {
                params.joinToString("\n") {
                    "${displayQuNumber(it.questionNum)} ${it.score.scaleNumber()}分"
                }
            }
        }
        legacyFlashScoreState.value = legacyFlashScoreState.value.copy(scoresAndNumbers = content)
    }

    /**
     * 更新当前题的平均分
     */
    protected fun refreshAvgScore() {
        viewModelScope.launch {
            val response =
                ApiMarkManager.markAvg(
                    internalState.value.examID,
                    internalState.value.currentQuestionNum,
                    internalState.value.role,
                    markInfo?.getSheetDetailID(internalState.value.currentQuestionNum) ?: -1
                )
            // Server code 2 ends marking. Any other reply, successful or not, is stored as an
            // average, and missing data is shown as "0".
            if (response.code == 2) {
                finishMarking(false, response.msg ?: "阅卷已关闭！", 38)
            } else {
                val map = toolboxState.value.avgScore.toMutableMap()
                // The key is read again after the request returns, so the average is stored under
                // the question selected at that moment.
                map[internalState.value.currentQuestionNum] = response.data?.scaleNumber() ?: "0"
                toolboxState.value = toolboxState.value.copy(avgScore = map)
            }
        }
    }

    protected fun finishMarking(isShowTask: Boolean, exitMsg: String? = null, action: Int) {
        // Once the finish dialog is showing, further calls do nothing, so only the first finish
        // reason reaches the user.
        if (dialogState.value.isShowFinish) return
        viewModelScope.launch {
            loadingState.value = loadingState.value.copy(isLoadingFinish = false)
            if (ClientUtil.isDebug()) {
                Log.i("FinishWTF", "finish -> $action")
            }
            if (loadingState.value.isLoadingFinish) return@launch
            loadingState.value = loadingState.value.copy(isLoadingFinish = true)
            val tipString =
                when (!isShowTask || !MarkDef.markParam.isShowProgress) {
                    true -> if (exitMsg.isNullOrBlank()) "任务已完成，无批阅任务" else exitMsg
                    else ->
                        try {
                            // The question sent is markInfo.questionNum in item-score mode or when
                            // no list exists, and the first entry of questionNumList otherwise.
                            val response =
                                ApiMarkManager.markCount(
                                    markInfo?.examPaperId ?: -1,
                                    when {
                                        internalState.value.isItemScore -> markInfo?.questionNum ?: ""
                                        markInfo?.questionNumList.isNullOrEmpty() -> markInfo?.questionNum ?: ""
                                        else -> markInfo?.questionNumList?.firstOrNull() ?: ""
                                    },
                                    internalState.value.role,
                                    internalState.value.sheetDetailID
                                )
                            if (response.isSuccess) {
                                val readCount = response.data.readCount
                                val taskCount = response.data.workload
                                val allCount = response.data.readCountAll
                                val overallWorkload = response.data.workloadAll
                                // 仲裁
                                try {
                                    // For third mark the actual total is the read count plus the
                                    // remaining workload. For example, read 50 with workload 30
                                    // shows "50/80", while other roles show "50/30".
                                    when (paperState.value!!.markRole) {
                                        MarkDef.ROLE_THIRD_MARK -> "我的已阅/任务量：$readCount/$taskCount\n该题已阅/实际任务量：$allCount/${allCount + overallWorkload}"
                                        else -> "我的已阅/任务量：$readCount/$taskCount\n该题已阅/实际任务量：$allCount/$overallWorkload"
                                    }
                                } catch (e: Exception) {
                                    "我的已阅/任务量：$readCount/$taskCount\n该题已阅/实际任务量：$allCount/$overallWorkload"
                                }
                            } else {
                                "任务已完成，无批阅任务"
                            }
                        } catch (_: Exception) {
                            "任务已完成，无批阅任务"
                        }
                }
            loadingState.value = loadingState.value.copy(isLoadingFinish = false)
            // Debug builds append the action code to the message, so the code path that ended
            // marking can be identified.
            dialogState.value = dialogState.value.copy(
                isShowFinish = true,
                finishMessage = if (ClientUtil.isDebug()) "$tipString\nAction:$action" else tipString
            )
        }
    }

    /**
     * 科组批阅完成后查询下一个批阅任务
     */
    protected fun finishClassMarking() {
        viewModelScope.launch {
            // The isLoadingInfo flag keeps overlapping calls from sending duplicate task-list
            // requests. It is reset at the end whether or not a next task was found.
            if (loadingState.value.isLoadingInfo) return@launch
            loadingState.value = loadingState.value.copy(isLoadingInfo = true)
            val taskResponse = ApiMarkManager.markTaskList()
            if (taskResponse.isSuccess) {
                // The next task must belong to the same exam paper and subject, must not be the
                // current question, must have examSwitch == 1, and must not yet have its total
                // read count equal to its total workload.
                val current = taskResponse.data?.subjectiveMarkList?.filterNotNull()
                    ?.firstOrNull { it.examPaperId == internalState.value.examID && it.subjectId == markInfo?.subjectId }
                    ?.markList?.filterNotNull()?.firstOrNull {
                        when (true) {
                            (it.questionNum == internalState.value.questionNum) -> false
                            else -> it.examSwitch == 1 && it.readCountAll != it.workloadAll
                        }
                    }
                if (current == null) {
                    finishMarking(false, "当前已完成所有批阅任务，点击确定返回阅卷任务列表。", 11)
                } else {
                    // The chosen task is stored in uiData, and the dialog then offers to move on
                    // to it.
                    uiData.value = uiData.value.copy(current)
                    dialogState.value = dialogState.value.copy(
                        isShowFinishClass = true
                    )
                }
            } else {
                finishMarking(false, "当前已完成所有批阅任务，点击确定返回阅卷任务列表。", 12)
            }
            loadingState.value = loadingState.value.copy(isLoadingInfo = false)
        }
    }

    /**
     * 启动计时器
     */
    fun startTimer() {
        // Each tick checks the idle time. A noOpsTime of 0 means no paper request has happened
        // yet, so the check never fires.
        noOpsTimer.setListener(object : TimerListener {
            override fun onTick(totalTime: Long) {
                // 监听无操作时间
                val tips = "由于您15分钟没有打分操作，将会自动回到阅卷任务列表页面"
                // 15 * 60 * 1000 is 900000 ms. Once that much time has passed since the last paper
                // request, the timer stops and marking ends with code 13.
                if (noOpsTime != 0L && (System.currentTimeMillis() - noOpsTime) >= 15 * 60 * 1000) {
                    noOpsTimer.stop()
                    finishMarking(false, tips, 13)
                }
            }

            override fun onPause() {}

            override fun onStart() {}

            override fun onStop() {}
        })
        // 调试模式不启动超时计时器
        if (!ClientUtil.isDebug())
            noOpsTimer.start()
    }

    /**
     * The timer is paused rather than stopped, so startTimer can resume it. noOpsTime is not reset
     * here.
     */
    fun stopTimer() {
        noOpsTimer.pause()
    }
}

/*
 * Turns a marking-progress response into per-question display entities. genQuestionList walks each
 * question and derives its read count, workload and finish flag. It then picks one of three
 * builders: optional-handling, multi-mark or plain. Each builder produces type rows whose detail
 * lists of teachers, schools or groups come from a matching genDetail method. That method
 * recomputes a finish flag per entry from the question totals, the type sums and the entry's own
 * counts. Shared helpers parse the string counts of ProgressDetailVO, sum them, read the type 19
 * entry as a direct read count and test the needed-read threshold; the object keeps no state
 * between calls.
 */
package com.jalrenex.marking.emuns

import android.util.Log
import androidx.annotation.IntDef
import com.jalrenex.lib.R
import com.jalrenex.lib.enums.ExamMode
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent1Secondary
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent3Secondary
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressDetailData
import com.jalrenex.marking.bean.ProgressDetailVO
import com.jalrenex.marking.entity.ProgressDetailEntity
import kotlin.math.min

object ProgressDef {

    /**
     * Default scoring mode. Only here, together with a union exam, does filterSchoolID narrow the
     * detail lists. It also lets a single-mark, non-option question use workloadAll instead of the
     * denominator.
     */
    const val SCORING_MODE_DEF = 0

    const val SCORING_MODE_SCHOOL = 1

    /**
     * Group scoring. genQuestionList switches to the rollingMethod-dependent finish rule in this
     * mode, and the detail builders test it before any workload rule.
     */
    const val SCORING_MODE_GROUP = 2

    /**
     * Source-retained IntDef, so it only lets lint check arguments. At runtime the parameters are
     * plain Ints, and any other value falls through to the non-default, non-group branches.
     */
    @IntDef(SCORING_MODE_DEF, SCORING_MODE_SCHOOL, SCORING_MODE_GROUP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ScoringMode

    /**
     * Values for the first field of ProgressDetailEntity.Detail. The detail builders pick GROUP
     * when groupId is set, else SCHOOL when isSchool is 1, else TEACHER. The optional-handling
     * builder always uses 0.
     */
    const val ENTITY_TYPE_TEACHER = 0

    const val ENTITY_TYPE_SCHOOL = 1

    const val ENTITY_TYPE_GROUP = 2

    @IntDef(ENTITY_TYPE_TEACHER, ENTITY_TYPE_SCHOOL, ENTITY_TYPE_GROUP)
    @Retention(AnnotationRetention.SOURCE)
    annotation class EntityType

    /**
     * Builds one Question per non-null entry of bean.data, in input order, and a null data list
     * gives an empty result. examMode, scoringMode and rollingMethod choose which counters decide
     * completion, and isAllFinish forces the question and detail finish flags true. status and
     * filterSchoolID narrow the detail lists.
     */
    fun genQuestionList(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        rollingMethod: Int,
        isAllFinish: Boolean,
        bean: ProgressDetailBean,
        sheetCount: Int,
        isShowPartQuestion: Boolean = false,
        status: MarkStatus? = null,
        filterSchoolID: Int? = null,
    ): List<ProgressDetailEntity.Question> {
        val questions = mutableListOf<ProgressDetailEntity.Question>()
        // Null questions are skipped, so the output can be shorter than bean.data.
        bean.data?.filterNotNull()?.forEach { question ->
            val isOptional = question.isOption == 1 && question.examQuestionGroup.isNullOrEmpty()
            val isOption = question.isOption == 1
            // A null ruleScore is treated as 1, so only a ruleScore of 2 or more marks the
            // question as multi-mark.
            val isMultiMark = (question.ruleScore ?: 1) > 1

            // 效验用 实际需要阅卷量
            val qReadCount: Int
            // qReadCount is readCount, or 0 when null, in every branch; only qWorkload differs.
            // Union exams, non-option questions and optional-handling questions take the first
            // branch. A grouped option question in a non-union exam takes workloadAll.
            val qWorkload: Int
            if (ExamModeDef.isUnion(examMode) || !isOption || isOptional) {
                qWorkload = when {
                    // Only in the default scoring mode does a single-mark, non-option question use
                    // workloadAll; every other case in this branch uses the denominator.
                    scoringMode == SCORING_MODE_DEF && !isMultiMark && !isOptional && !isOption -> {
                        qReadCount = question.readCount ?: 0
                        question.workloadAll ?: 0
                    }
                    // 有需阅量时取需阅量与总量的较小值
                    else -> {
                        qReadCount = question.readCount ?: 0
                        // needDenominator caps the denominator. A need of 30 with denominator 50
                        // gives 30, a need of 80 gives 50, and a null need gives the denominator
                        // itself, or 0 when that is null too.
                        question.needDenominator?.let {
                            val original = question.denominator ?: 0
                            min(it, original)
                        } ?: (question.denominator ?: 0)
                    }
                }
            } else {
                qReadCount = question.readCount ?: 0
                qWorkload = question.workloadAll ?: 0
            }

            // Debug-only trace of the raw counters next to the derived pair; it does not change
            // the result.
            if (ClientUtil.isDebug()) {
                Log.i(
                    "ProgressQuestion", "${question.questionNum}题，" +
                            "qReadCount:${qReadCount}、qWorkload:${qWorkload}、" +
                            "need:${question.needDenominator}、readCount:${question.readCount}、" +
                            "workloadAll:${question.workloadAll}、denominator：${question.denominator}、" +
                            "wReadCount：${question.wholeGroupReadCount}、wDenominator：${question.wholeDenominator}"
                )
            }

            // 是否满足实阅需阅
            val need = isNeedInRange(question, qReadCount)

            if (ClientUtil.isDebug()) {
                Log.i(
                    "ProgressQuFinish", "${question.questionNum}题，${(question.wholeReadCount ?: 0) >= (question.wholeDenominator ?: 0)}" +
                            "、qWorkload:${qWorkload}、" +
                            "need:${question.needDenominator}、readCount:${question.readCount}、" +
                            "workloadAll:${question.workloadAll}、denominator：${question.denominator}、" +
                            "wReadCount：${question.wholeGroupReadCount}、wDenominator：${question.wholeDenominator}"
                )
            }

            // 是否完成
            val isQuestionFinish = if (scoringMode == SCORING_MODE_GROUP) {
                // In group scoring with rollingMethod 0, the whole-question counters count only
                // when wholeDenominator is non-zero, so a missing or zero denominator cannot
                // finish the question by itself. Any other rollingMethod ignores the whole
                // counters. Outside group scoring, a null wholeReadCount becomes -1 and never
                // meets a null denominator, while a present non-negative count always meets it. In
                // every mode, a zero qWorkload, a met need threshold or isAllFinish finishes the
                // question.
                if (rollingMethod == 0) {
                    ((question.wholeReadCount ?: 0) >= (question.wholeDenominator ?: 0) && (question.wholeDenominator
                        ?: 0) != 0) ||
                            qReadCount >= qWorkload ||
                            need || isAllFinish
                } else {
                    qReadCount >= qWorkload ||
                            need ||
                            isAllFinish
                }
            } else {
                (question.wholeReadCount
                    ?: -1) >= (question.wholeDenominator
                    ?: 0) ||
                        qReadCount >= qWorkload ||
                        need || isAllFinish
            }

            // A null questionNum becomes an empty id, and an absent needDenominator is stored as
            // -1.
            val id = question.questionNum ?: ""
            val needDenominator = question.needDenominator ?: -1
            val waitAbnormalCount = question.waitAbnormalCount ?: 0
            // Read count of the type 19 detail entry, or 0 when there is none; it is stored on the
            // entity apart from the per-type sums.
            val directReadCount = directReadCount(question.detailVOList)
            // Order matters here. An optional-handling question uses the optional builder even
            // when its ruleScore is above 1; only the remaining questions are split into
            // multi-mark and plain.
            val typeList = when {
                isOptional -> {
                    // 选做题
                    genTypeListOptionalHandle(
                        examMode,
                        scoringMode,
                        isAllFinish,
                        isQuestionFinish,
                        question,
                        rollingMethod,
                        filterSchoolID,
                        status
                    )
                }

                isMultiMark -> {
                    // 多评题
                    genTypeListMultiMark(
                        examMode,
                        scoringMode,
                        isAllFinish,
                        isQuestionFinish,
                        question,
                        rollingMethod,
                        sheetCount,
                        qReadCount,
                        qWorkload,
                        filterSchoolID,
                        status
                    )
                }

                else -> {
                    // 普通题
                    genTypeList(
                        examMode,
                        scoringMode,
                        isAllFinish,
                        isQuestionFinish,
                        question,
                        rollingMethod,
                        sheetCount,
                        qReadCount,
                        qWorkload,
                        filterSchoolID,
                        status
                    )
                }
            }
            // The second field holds the optional-question label for any isOption question,
            // grouped or not, and an empty string otherwise.
            questions.add(
                ProgressDetailEntity.Question(
                    id,
                    isOption.takeIf { it }
                        ?.let { "选做题" } ?: "",
                    qReadCount,
                    qWorkload,
                    needDenominator,
                    isOptional,
                    isOption,
                    isMultiMark,
                    isQuestionFinish,
                    waitAbnormalCount,
                    directReadCount,
                    typeList
                )
            )
        }
        // Filtering happens after every question is built, so isShowPartQuestion changes only
        // which entries are returned, not how any flag is computed.
        return if (isShowPartQuestion) questions.filter { !it.isFinish } else questions
    }

    /**
     * Returns exactly two types, both with code 0, both flags true and workload -1. The first is a
     * pending row counting workloadAll, with teacher details. The second is a blank-answer row
     * counting isBlankCount, with no details.
     */
    private fun genTypeListOptionalHandle(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        isAllFinish: Boolean,
        isQuestionFinish: Boolean,
        question: ProgressDetailData,
        rollingMethod: Int,
        filterSchoolID: Int?,
        status: MarkStatus? = null,
    ): List<ProgressDetailEntity.Type> {
        val res = mutableListOf<ProgressDetailEntity.Type>()
        val id = question.questionNum ?: ""
        res.add(
            ProgressDetailEntity.Type(
                id,
                0,
                "待处理：",
                question.workloadAll ?: 0,
                -1,
                true,
                true,
                accent1,
                accent1Secondary,
                R.drawable.ic_progress_1,
                genDetailListOptionalHandel(
                    examMode,
                    scoringMode,
                    rollingMethod,
                    isAllFinish,
                    isQuestionFinish,
                    question,
                    filterSchoolID
                )
            )
        )
        res.add(
            ProgressDetailEntity.Type(
                question.questionNum ?: "",
                0,
                "空白题：",
                question.isBlankCount ?: 0,
                -1,
                true,
                true,
                accent3,
                accent3Secondary,
                R.drawable.ic_progress_4,
                emptyList()
            )
        )
        return res
    }

    /**
     * Builds up to three types in fixed order. Code 1 covers the pooled first and second marks,
     * code 3 the third marks when ruleScore is 3, and code 4 arbitration. Each type sums its
     * matching detail entries and has its own finish flag. Unlike the question flag, that flag
     * ignores isAllFinish and the whole-question counters.
     */
    private fun genTypeListMultiMark(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        isAllFinish: Boolean,
        isQuestionFinish: Boolean,
        question: ProgressDetailData,
        rollingMethod: Int,
        sheetCount: Int,
        questionReadCount: Int,
        questionWorkload: Int,
        filterSchoolID: Int?,
        status: MarkStatus? = null,
    ): List<ProgressDetailEntity.Type> {
        val types = mutableListOf<ProgressDetailEntity.Type>()
        // 是否一评二评
        val isMultiMarkHasTwo = (question.ruleScore ?: 0) > 1
        if (isMultiMarkHasTwo) {
            // Type 1 and 2 entries are pooled, so the row counts both marks together. With
            // ruleScore 4 the row gets the partial double-marking label.
            val typeVO = question.detailVOList?.filterNotNull()?.filter { it.type == 1 || it.type == 2 } ?: emptyList()
            val typeReadCount = sumReadCount(typeVO)
            val typeWorkload = sumWorkload(typeVO)
            // 是否满足实阅需阅
            val need = isNeedInRange(question, questionReadCount)
            // 已阅/任务量
            val name = question.ruleScore?.let {
                when {
                    it == 4 -> "部分双评已阅/任务量："
                    else -> "一二评已阅/任务量："
                }
            } ?: "一二评已阅/任务量："

            // The type is finished when the question read count reaches sheetCount or the question
            // workload, when this type's read sum reaches its workload sum, or when the need
            // threshold is met. For example, a type read sum of 40 against 40 is finished even if
            // the question is not.
            val qFinish = questionReadCount >= sheetCount || questionReadCount >= questionWorkload ||
                    typeReadCount >= typeWorkload ||
                    need
            types.add(
                ProgressDetailEntity.Type(
                    question.questionNum ?: "",
                    1,
                    name,
                    typeReadCount,
                    typeWorkload,
                    typeVO.isNotEmpty(),
                    qFinish,
                    accent1,
                    accent1Secondary,
                    R.drawable.ic_progress_1,
                    genDetailListMultiMark(
                        examMode,
                        scoringMode,
                        isAllFinish,
                        isQuestionFinish,
                        1,
                        sheetCount,
                        questionReadCount,
                        questionWorkload,
                        typeReadCount,
                        typeWorkload,
                        question,
                        rollingMethod,
                        typeVO,
                        filterSchoolID,
                        status
                    )
                )
            )
        }
        // The third-mark row exists only for ruleScore 3.
        if (question.ruleScore == 3) {
            val typeVO = question.detailVOList?.filterNotNull()?.filter { it.type == 3 } ?: emptyList()
            val typeReadCount = sumReadCount(typeVO)
            // Workload is what has been read plus workloadThree: 10 read with workloadThree 5
            // shows 10/15. A null workloadThree gives 10/10, which counts as finished.
            val typeWorkload = sumReadCount(typeVO) + (question.workloadThree ?: 0)
            // 是否满足实阅需阅
            val need = isNeedInRange(question, questionReadCount)
            // 已阅/需阅量
            val name = "三评已阅/需阅量："

            val qFinish = questionReadCount >= sheetCount || questionReadCount >= questionWorkload ||
                    typeReadCount >= typeWorkload ||
                    need
            types.add(
                ProgressDetailEntity.Type(
                    question.questionNum ?: "",
                    3,
                    name,
                    typeReadCount,
                    typeWorkload,
                    typeVO.isNotEmpty(),
                    qFinish,
                    accent4,
                    accent4Secondary,
                    R.drawable.ic_progress_3,
                    genDetailListMultiMark(
                        examMode,
                        scoringMode,
                        isAllFinish,
                        isQuestionFinish,
                        3,
                        sheetCount,
                        questionReadCount,
                        questionWorkload,
                        typeReadCount,
                        typeWorkload,
                        question,
                        rollingMethod,
                        typeVO,
                        filterSchoolID,
                        status
                    )
                )
            )
        }
        // 仲裁
        if ((question.ruleScore ?: 0) > 1) {
            // Arbitration entries have type 4. Workload is the read sum plus arbitrationWorkload
            // when ifSingle is 1 or the exam is not union, so 6 read and 4 remaining show 6/10. In
            // a union exam with ifSingle not 1, it is the sum of the entries' own workloads.
            val typeVO = question.detailVOList?.filterNotNull()?.filter { it.type == 4 } ?: emptyList()
            val typeReadCount = sumReadCount(typeVO)
            val typeWorkload = if (question.ifSingle == 1 || !ExamModeDef.isUnion(examMode)) {
                sumReadCount(typeVO) + (question.arbitrationWorkload
                    ?: 0)
            } else {
                sumWorkload(typeVO)
            }
            // 是否满足实阅需阅
            val need = isNeedInRange(question, questionReadCount)
            // 已阅/需阅量
            val name = question.ruleScore?.let {
                when {
                    it == 4 -> "部分仲裁已阅/需阅量："
                    else -> "仲裁已阅/需阅量："
                }
            } ?: "仲裁已阅/需阅量："

            val qFinish = questionReadCount >= sheetCount || questionReadCount >= questionWorkload ||
                    typeReadCount >= typeWorkload ||
                    need
            types.add(
                ProgressDetailEntity.Type(
                    question.questionNum ?: "",
                    4,
                    name,
                    typeReadCount,
                    typeWorkload,
                    typeVO.isNotEmpty(),
                    qFinish,
                    accent3,
                    accent3Secondary,
                    R.drawable.ic_progress_4,
                    genDetailListMultiMark(
                        examMode,
                        scoringMode,
                        isAllFinish,
                        isQuestionFinish,
                        4,
                        sheetCount,
                        questionReadCount,
                        questionWorkload,
                        typeReadCount,
                        typeWorkload,
                        question,
                        rollingMethod,
                        typeVO,
                        filterSchoolID,
                        status
                    )
                )
            )
        }
        return types
    }

    /**
     * Plain questions get a single type with code 1. Its counts sum the type 1 and 2 entries,
     * while its boolean flag reflects only whether a type 1 entry exists; its details come from
     * genDetailListDef.
     */
    private fun genTypeList(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        isAllFinish: Boolean,
        isQuestionFinish: Boolean,
        question: ProgressDetailData,
        rollingMethod: Int,
        sheetCount: Int,
        questionReadCount: Int,
        questionWorkload: Int,
        filterSchoolID: Int?,
        status: MarkStatus? = null,
    ): List<ProgressDetailEntity.Type> {
        val typeVO = question.typeVOs()
        val typeReadCount = sumReadCount(typeVO)
        val typeWorkload = sumWorkload(typeVO)
        val normalTypeVO = question.detailVOList?.filterNotNull()?.filter { it.type == 1 } ?: emptyList()
        // 是否满足实阅需阅
        val need = isNeedInRange(question, questionReadCount)
        // Same type-level finish rule as the multi-mark rows: sheetCount, question workload, type
        // sums or need threshold, with no isAllFinish.
        val qFinish = questionReadCount >= sheetCount || questionReadCount >= questionWorkload ||
                typeReadCount >= typeWorkload ||
                need
        return listOf(
            ProgressDetailEntity.Type(
                question.questionNum ?: "",
                1,
                "已阅/任务量：",
                typeReadCount,
                typeWorkload,
                normalTypeVO.isNotEmpty(),
                qFinish,
                accent1,
                accent1Secondary,
                R.drawable.ic_progress_1,
                genDetailListDef(
                    examMode,
                    scoringMode,
                    isAllFinish,
                    isQuestionFinish,
                    question,
                    rollingMethod,
                    sheetCount,
                    questionReadCount,
                    questionWorkload,
                    typeReadCount,
                    typeWorkload,
                    filterSchoolID,
                    status
                )
            )
        )
    }

    /**
     * Reads teacher names from one entry only. That is the first non-null entry, or the first one
     * from filterSchoolID in a default-mode union exam. No entry, or no teacherName, gives an
     * empty list.
     */
    private fun genDetailListOptionalHandel(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        rollingMethod: Int,
        isAllFinish: Boolean,
        isQuestionFinish: Boolean,
        question: ProgressDetailData,
        filterSchoolID: Int?,
    ): List<ProgressDetailEntity.Detail> {
        val filter = question.detailVOList?.filterNotNull() ?: return emptyList()
        val vo = filter
            .firstOrNull {
                // 按学校过滤时只取本校，否则不关注学校
                if (filterSchoolID != null && scoringMode == SCORING_MODE_DEF && ExamModeDef.isUnion(examMode)) {
                    it.schoolId == filterSchoolID
                } else {
                    true
                }
            } ?: return emptyList()
        // Names are split on the full-width comma, and blank pieces are dropped; an ASCII comma
        // does not split.
        val teacherNames = vo.teacherName?.split("，")?.filter { it.isNotBlank() } ?: return emptyList()
        return teacherNames.map {
            var personalCount = -1
            val name = when {
                // 形如“姓名(数量)”时拆出数量
                it.contains("[()]".toRegex()) -> {
                    personalCount = it.substring(it.indexOf("(") + 1, it.lastIndexOf(")")).toIntOrNull() ?: 0
                    it.substringBefore("(")
                }

                else -> it
            }
            // Each row is a teacher-type detail with no id or school, workload -1, finished true
            // and not expandable.
            ProgressDetailEntity.Detail(
                0,
                null,
                null,
                name,
                personalCount,
                -1,
                true,
                false,
            )
        }
    }

    /**
     * Turns one type's entries into detail rows. markRole is the type code (1, 3 or 4) passed by
     * genTypeListMultiMark. It picks the finish rule, hides the workload of arbitration rows and
     * limits expansion to roles up to 2.
     */
    private fun genDetailListMultiMark(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        isAllFinish: Boolean,
        isQuestionFinish: Boolean,
        markRole: Int?,
        sheetCount: Int,
        questionReadCount: Int,
        questionWorkload: Int,
        typeReadCount: Int,
        typeWorkload: Int,
        question: ProgressDetailData,
        rollingMethod: Int,
        sourceList: List<ProgressDetailVO>,
        filterSchoolID: Int?,
        status: MarkStatus? = null,
    ): List<ProgressDetailEntity.Detail> {
        val directReadCount = directReadCount(question.detailVOList)
        // Without the school filter, every entry of sourceList is kept, so the code 1 row lists
        // both type 1 and type 2 entries. With the filter, only entries whose type equals markRole
        // and whose school matches remain, so type 2 entries leave that row.
        return sourceList
            .filter {
                // 按学校过滤时只取本校当前评次，否则不关注学校
                val isKeepSchoolFlag =
                    if (filterSchoolID != null && scoringMode == SCORING_MODE_DEF && ExamModeDef.isUnion(examMode)) {
                        it.type == markRole && it.schoolId == filterSchoolID
                    } else {
                        true
                    }
                isKeepSchoolFlag
            }
            .map {
                // Counts arrive as strings. Missing or non-numeric values become 0, so an entry
                // with an unreadable workload is treated as having none.
                val dReadCount = it.readCount?.toIntOrNull() ?: 0
                val dWorkload = it.workload?.toIntOrNull() ?: 0
                // 是否满足实阅需阅
                val need = isNeedInRange(question, questionReadCount)

                if (ClientUtil.isDebug()) {
                    Log.i(
                        "ProgressTeacher", "${question.questionNum}题，${markRole}评，${it.teacherName}，" +
                                "tReadCount:${typeReadCount}、tWorkload${typeWorkload}、" +
                                "direct:${directReadCount}、need:${question.needDenominator}、" +
                                "qReadCount:${questionReadCount}、qWorkloadAll:$questionWorkload、" +
                                "dReadCount：$dReadCount、dWorkload${dWorkload}、wReadCount:${question.wholeReadCount}、wWorkload${question.wholeDenominator}、sheet:${sheetCount}"
                    )
                }
                if (ClientUtil.isDebug()) {
                    Log.i(
                        "ProgressTeacher", "${question.questionNum}题，${markRole}评，${it.teacherName}，" +
                                "${typeReadCount + directReadCount >= sheetCount}、${questionReadCount >= questionWorkload}、${typeReadCount + directReadCount >= typeWorkload}、${dReadCount >= dWorkload}、$need"
                    )
                }

                // The entity kind follows a precedence: groupId wins over isSchool, so a school
                // entry that also has a groupId is shown as a group.
                ProgressDetailEntity.Detail(
                    when (it.groupId != null) {
                        true -> {
                            ENTITY_TYPE_GROUP
                        }

                        false -> {
                            when (it.isSchool == 1) {
                                true -> {
                                    ENTITY_TYPE_SCHOOL
                                }

                                false -> {
                                    ENTITY_TYPE_TEACHER
                                }
                            }
                        }
                    },
                    it.teacherId,
                    it.schoolId,
                    it.teacherName ?: "",
                    dReadCount,
                    when {
                        // Arbitration rows report workload -1, so the status filter's workload ==
                        // 0 test never removes them.
                        markRole == 4 -> -1
                        else -> dWorkload
                    },
                    // 是否完成
                    when {
                        // Branches are tried in order. Arbitration and third-mark rows finish once
                        // their type sum reaches its workload, on isAllFinish, or when the
                        // question is finished. The third-mark row also finishes on its own
                        // workload or the question's. All later branches apply only to role 1.
                        markRole == 4 -> {
                            typeReadCount >= typeWorkload || isAllFinish ||
                                    isQuestionFinish
                        }

                        markRole == 3 -> {
                            questionReadCount >= questionWorkload || typeReadCount >= typeWorkload ||
                                    dReadCount >= dWorkload || isAllFinish ||
                                    isQuestionFinish
                        }

                        // Group scoring compares the type read sum plus the direct count with
                        // twice sheetCount, but only when rollingMethod is not 0. For example,
                        // sheetCount 100, a type read sum of 150 and a direct count of 60 reach
                        // 210, which meets 200.
                        scoringMode == SCORING_MODE_GROUP -> {
                            // 是否完成
                            (typeReadCount + directReadCount >= sheetCount * 2 && rollingMethod != 0) ||
                                    questionReadCount >= questionWorkload ||
                                    (typeReadCount + directReadCount) >= typeWorkload ||
                                    dReadCount >= dWorkload || need || isAllFinish ||
                                    isQuestionFinish
                        }

                        // Outside group scoring, a role 1 entry with zero or unparseable workload
                        // is always finished, before any direct-read rule is checked.
                        dWorkload == 0 -> {
                            true
                        }

                        // When the type 19 entry has reads, the direct count is doubled before the
                        // comparison. In school mode, a type read sum of 150, a direct count of 30
                        // and sheetCount 100 give 210 against 200, so the row is finished.
                        directReadCount > 0 -> {
                            when {
                                // The negated conjunction finishes the row as soon as any inner
                                // condition fails. Examples are readCount reaching twice
                                // workloadAll, the question reaching its workload, or dReadCount
                                // reaching dWorkload.
                                scoringMode == SCORING_MODE_SCHOOL -> {
                                    (question.wholeReadCount
                                        ?: -1) >= (question.wholeDenominator
                                        ?: 0) ||
                                            typeReadCount + directReadCount * 2 >= sheetCount * 2 ||
                                            !((question.readCount ?: 0) < (question.workloadAll ?: 0) * 2 && questionReadCount < questionWorkload &&
                                                    typeReadCount + directReadCount * 2 < typeWorkload && dReadCount < dWorkload && !need && !isAllFinish)
                                }

                                else -> {
                                    // Other non-group modes put the whole-question check inside
                                    // the same negation. Reaching the whole denominator, twice
                                    // sheetCount with type reads alone, or any other listed limit
                                    // finishes the row.
                                    !((question.wholeReadCount
                                        ?: -1) < (question.wholeDenominator
                                        ?: 0) &&
                                            (typeReadCount < sheetCount * 2) &&
                                            questionReadCount < questionWorkload &&
                                            (typeReadCount + directReadCount * 2) < typeWorkload &&
                                            dReadCount < dWorkload && !need && !isAllFinish)
                                }
                            }
                        }

                        else -> {
                            // Without direct reads, the sheetCount term is always true when
                            // rollingMethod is 0 and so never finishes the row by itself.
                            // readCount reaching twice workloadAll does finish it.
                            // isQuestionFinish does not affect role 1 rows outside group scoring.
                            !((question.wholeReadCount
                                ?: -1) < (question.wholeDenominator
                                ?: 0) &&
                                    (typeReadCount < sheetCount * 2 || rollingMethod == 0) &&
                                    (question.readCount ?: 0) < (question.workloadAll ?: 0) * 2 &&
                                    questionReadCount < questionWorkload &&
                                    typeReadCount < typeWorkload &&
                                    dReadCount < dWorkload && !need && !isAllFinish)
                        }
                    },
                    // 是否允许展开
                    when {
                        // Only school and group rows of roles 1 and 2 can be expanded; a null
                        // markRole counts as 0 and is expandable.
                        it.isSchool == 1 || it.groupId != null -> {
                            (markRole ?: 0) <= 2
                        }

                        else -> false
                    }
                )
            }.filter {
                // UNFINISHED keeps unfinished rows with no reads and a non-zero workload. PART
                // keeps unfinished rows with some reads and a non-zero workload. FINISHED keeps
                // finished rows, and any other status, including null, keeps every row.
                when (status) {
                    MarkStatus.UNFINISHED -> !(it.isFinish || it.readCount != 0 || it.workload == 0)
                    MarkStatus.PART -> !(it.isFinish || it.readCount == 0 || it.workload == 0)
                    MarkStatus.FINISHED -> it.isFinish
                    else -> true
                }
            }
    }

    /**
     * Builds the detail rows for a plain question from its type 1 entries only. The thresholds are
     * single-pass: sheetCount and the direct count are not doubled, unlike the role 1 rule in
     * genDetailListMultiMark.
     */
    private fun genDetailListDef(
        @ExamMode examMode: Int,
        @ScoringMode scoringMode: Int,
        isAllFinish: Boolean,
        isQuestionFinish: Boolean,
        question: ProgressDetailData,
        rollingMethod: Int,
        sheetCount: Int,
        questionReadCount: Int,
        questionWorkload: Int,
        typeReadCount: Int,
        typeWorkload: Int,
        filterSchoolID: Int?,
        status: MarkStatus? = null,
    ): List<ProgressDetailEntity.Detail> {
        val directReadCount = directReadCount(question.detailVOList)
        // 是否满足实阅需阅
        val need = isNeedInRange(question, questionReadCount)

        val typeVOSize = question.detailVOList?.filterNotNull()?.filter {
            if (filterSchoolID != null && scoringMode == SCORING_MODE_DEF && ExamModeDef.isUnion(examMode)) {
                if (ClientUtil.isDebug()) {
                    Log.i("ModeWTF", "${question.questionNum}题：b2")
                }
                it.type == 1 && it.schoolId == filterSchoolID
            } else {
                if (ClientUtil.isDebug()) {
                    Log.i("ModeWTF", "${question.questionNum}题：b3")
                }
                it.type == 1
            }
        }?.size ?: 0
        if (ClientUtil.isDebug()) {
            Log.i("ModeWTF", "${question.questionNum}题：${typeVOSize}")
        }

        val vos = question.detailVOList?.filterNotNull() ?: return emptyList()
        // In a default-mode union exam with filterSchoolID set, only type 1 entries from that
        // school remain; otherwise every type 1 entry stays.
        return vos.filter {
            // 按学校过滤时只取本校单评，否则取全部单评
            val isKeepFlag = if (filterSchoolID != null && scoringMode == SCORING_MODE_DEF && ExamModeDef.isUnion(examMode)) {
                it.type == 1 && it.schoolId == filterSchoolID
            } else {
                it.type == 1
            }
            isKeepFlag
        }.map {
            val dReadCount = it.readCount?.toIntOrNull() ?: 0
            val dWorkload = it.workload?.toIntOrNull() ?: 0

            if (ClientUtil.isDebug()) {
                Log.i(
                    "ProgressTeacher", "${question.questionNum}题，${it.teacherName}，" +
                            "questionFinish:${isQuestionFinish}" +
                            "tReadCount:${typeReadCount}、tWorkload${typeWorkload}、" +
                            "direct:${directReadCount}、need:${question.needDenominator}、qReadCount:${questionReadCount}、qWorkloadAll:$questionWorkload、" +
                            "dReadCount：$dReadCount、dWorkload${dWorkload}、wReadCount:${question.wholeReadCount}、wWorkload${question.wholeDenominator}、" +
                            "sheet:${sheetCount}"
                )
            }
            ProgressDetailEntity.Detail(
                type = when (it.groupId != null) {
                    true -> {
                        ENTITY_TYPE_GROUP
                    }

                    false -> {
                        when (it.isSchool == 1) {
                            true -> {
                                ENTITY_TYPE_SCHOOL
                            }

                            false -> {
                                ENTITY_TYPE_TEACHER
                            }
                        }
                    }
                },
                id = it.teacherId,
                schoolId = it.schoolId,
                name = it.teacherName ?: "",
                readCount = dReadCount,
                workload = dWorkload,
                // 是否完成
                isFinish = when {
                    // In group scoring, a finished question finishes every row. Otherwise typeRead
                    // plus the direct count is compared with sheetCount only when rollingMethod is
                    // not 0; for example, 80 plus 20 reaches sheetCount 100.
                    scoringMode == SCORING_MODE_GROUP -> {
                        // 是否完成
                        when {
                            isQuestionFinish -> true
                            else -> {
                                (((typeReadCount + directReadCount) >= sheetCount && rollingMethod != 0) ||
                                        questionReadCount >= questionWorkload ||
                                        (typeReadCount + directReadCount) >= typeWorkload ||
                                        dReadCount >= dWorkload || need || isAllFinish)
                            }
                        }
                    }

                    // Outside group scoring, a zero workload means finished, and no non-group
                    // branch consults isQuestionFinish. Without direct reads, the sheetCount check
                    // below applies only when rollingMethod is not 0.
                    dWorkload == 0 -> {
                        true
                    }

                    // With direct reads, school mode adds the direct count to typeRead when
                    // comparing with sheetCount. Other modes compare typeRead alone with
                    // sheetCount, but add the direct count for typeWorkload.
                    directReadCount > 0 -> {
                        when {
                            // Through the negation, the row also finishes when the question
                            // workload, the type workload with direct reads, the entry's own
                            // workload, the need threshold or isAllFinish is reached.
                            scoringMode == SCORING_MODE_SCHOOL -> {
                                (question.wholeReadCount
                                    ?: -1) >= (question.wholeDenominator
                                    ?: 0) ||
                                        typeReadCount + directReadCount >= sheetCount ||
                                        !(questionReadCount < questionWorkload &&
                                                typeReadCount + directReadCount < typeWorkload &&
                                                dReadCount < dWorkload && !need && !isAllFinish)
                            }

                            else -> {
                                (question.wholeReadCount
                                    ?: -1) >= (question.wholeDenominator
                                    ?: 0) ||
                                        typeReadCount >= sheetCount ||
                                        questionReadCount >= questionWorkload ||
                                        typeReadCount + directReadCount >= typeWorkload ||
                                        dReadCount >= dWorkload || need || isAllFinish
                            }
                        }
                    }

                    else -> {
                        (question.wholeReadCount
                            ?: -1) >= (question.wholeDenominator
                            ?: 0) ||
                                (typeReadCount >= sheetCount && rollingMethod != 0) ||
                                questionReadCount >= questionWorkload ||
                                typeReadCount >= typeWorkload ||
                                dReadCount >= dWorkload || need || isAllFinish
                    }
                },
                // 是否允许展开
                isCanNav = when {
                    // Every row here has type 1, so this reduces to whether the entry is a school
                    // or a group.
                    it.isSchool == 1 || it.groupId != null -> {
                        (it.type ?: 0) <= 2
                    }

                    else -> false
                }
            )
        }.filter {
            // Same status rules as in genDetailListMultiMark: UNFINISHED needs zero reads, PART
            // needs some, both need a non-zero workload.
            when (status) {
                MarkStatus.UNFINISHED -> !(it.isFinish || it.readCount != 0 || it.workload == 0)
                MarkStatus.PART -> !(it.isFinish || it.readCount == 0 || it.workload == 0)
                MarkStatus.FINISHED -> it.isFinish
                else -> true
            }
        }
    }

    /**
     * 是否满足实阅需阅
     * @param question ProgressDetailData
     * @param qReadCount 题目已阅量
     * @return Boolean
     */
    private fun isNeedInRange(
        question: ProgressDetailData,
        qReadCount: Int,
    ): Boolean {
        // True only when needDenominator is set and lies in 1..qReadCount. A need of 30 with 30 or
        // more reads gives true, and with 29 reads gives false. A null need, a need below 1 or a
        // qReadCount below 1 always gives false. The labelled return exits the whole function,
        // while the elvis yields false from the let block, which then becomes the result.
        return question.needDenominator.let {
            it ?: return@let false
            return@isNeedInRange it in 1..qReadCount
        }
    }

    /**
     * Returns the parsed readCount of the first non-null type 19 entry. No such entry, or a
     * non-numeric count, gives 0, and later type 19 entries are ignored.
     */
    private fun directReadCount(details: List<ProgressDetailVO?>?): Int {
        return details?.filterNotNull()?.firstOrNull { it.type == 19 }
            ?.readCount?.toIntOrNull() ?: 0
    }

    /**
     * Keeps only type 1 and 2 entries, and a null detail list gives an empty one.
     */
    private fun ProgressDetailData.typeVOs(): List<ProgressDetailVO> {
        return detailVOList?.filterNotNull()?.filter { it.type != 19 }
            ?.filter { it.type == 1 || it.type == 2 } ?: emptyList()
    }

    /**
     * Null or non-numeric counts add 0: readCounts "3", null, "x" and "5" sum to 8. The method
     * also builds the third-mark and arbitration workloads above.
     */
    private fun sumReadCount(vos: List<ProgressDetailVO>): Int {
        return vos.sumOf { it.readCount?.toIntOrNull() ?: 0 }
    }

    /**
     * Same parsing rule applied to workload strings; an empty list sums to 0.
     */
    private fun sumWorkload(vos: List<ProgressDetailVO>): Int {
        return vos.sumOf { it.workload?.toIntOrNull() ?: 0 }
    }

}

/*
 * Supplies Paging with pages of question records for filters fixed at construction, fetched
 * through ApiAnalyManager and mapped into MistakeQuestionEntity items. The mode given at
 * construction picks which server rate becomes each item's rate text. Pages are numbered from 1,
 * load forward only, and stop once the pages requested so far cover the reported total.
 */
package com.selrito.jzjx.commonlib.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.entity.homework.MistakeQuestionEntity
import com.jalrenex.lib.network.manager.ApiAnalyManager
import com.jalrenex.lib.util.extension.scaleNumber
import kotlin.random.Random

/**
 * 考情分析试题
 */
class ExamPointAnalQuPaging(
    private val mode: Int,// 1-考情得分率 2-班级综合得分率
    private val levelID: Int?,//学业阶段
    private val year: Int?,//年份
    private val gradeID: Int?,//年级
    private val classType: Int?,//班型
    private val clsNum: String?,//班级编号
    private val subjectID: Int?,//学科id
    private val timeID: Int?,//考试时间
    private val rangeID: Int?,//考试范围
    private val type: Int?,//考试类型
    private val studentID: Int?,//学生id
    private val examPaperIDs: String?,//试卷id
    private val knowledgeID: String?,//知识点id
    private val sortType: Int,//排序类型
    private val sortOrder: Int,//升降序
    private val quType: String?,//试题类型
    private val scoreRateMin: Double,//得分率最小
    private val scoreRateMax: Double,//得分率最大
): PagingSource<Int, MistakeQuestionEntity>() {

    /**
     * prevKey is always null here, so the refresh key is the anchor page's nextKey minus one, or
     * null when the anchor page is the last page.
     */
    override fun getRefreshKey(state: PagingState<Int, MistakeQuestionEntity>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MistakeQuestionEntity> {
        levelID ?: return LoadResult.Invalid()
        val page = params.key ?: 1

        val bean = ApiAnalyManager.examKngQuList(
            levelID, year, gradeID, classType, clsNum, subjectID, timeID, rangeID, type, studentID, examPaperIDs, knowledgeID,
            sortType, sortOrder, quType, scoreRateMin, scoreRateMax, page, limit = params.loadSize
        )
        // end counts the items covered through this page, assuming every page held loadSize: page
        // 3 at loadSize 20 gives 60.
        val end = params.loadSize * page
        val total = bean.data?.total ?: 0
        if (bean.isSuccess) {
            val list = bean.data?.records?.filterNotNull()?.map {
                // Optional question ids are tagged true and come first, then extend ids tagged
                // false, each group in server order with null ids dropped.
                val quIDs = mutableListOf<Pair<Boolean, Int>>()
                it.optQuestionIds?.filterNotNull()?.forEach { id ->
                    quIDs.add(Pair(true, id))
                }
                it.extendQuestionIds?.filterNotNull()?.forEach { id ->
                    quIDs.add(Pair(false, id))
                }
                // Mode 2 shows the grade-level rate and any other mode shows the exam rate. The
                // item rate below uses this value.
                val analScoreRate = if (mode == 2) {// 班级综合
                    // A grade rate of 0.72 becomes 72 before scaleNumber and then gains a percent
                    // sign; a null rate leaves the item's rate null.
                    it.scoreRateGrade?.times(100)?.scaleNumber()?.plus("%")
                } else {// 考情得分率
                    it.scoreRate?.times(100)?.scaleNumber()?.plus("%")
                }
                // uid is a fresh random number each time a record is mapped, so the same question
                // gets a different uid after a reload; isHomework is true when the record has no
                // epId.
                MistakeQuestionEntity(
                    bucketQuestionID = null,
                    examPaperID = it.examPaperId ?: -1,
                    subjectID = subjectID ?: 0,
                    uid = Random.nextInt(),
                    isHomework = it.epId == null,
                    title = it.source ?: "",
                    examDate = it.examDate ?: "",
                    questionID = it.questionId ?: -1,
                    div = it.question ?: "",
                    sourceType = it.sourceType,
                    answer = it.answer,
                    analysis = it.analysis,
                    analyse = it.analyse,
                    ability = it.ability,
                    source = it.source,
                    optIDList = quIDs,
                    rate = analScoreRate,
                    knowledgeIDs = it.knowledgeId,
                )
            } ?: emptyList()
            // total is read before the success check and falls back to 0 when the body is missing.
            // With end 60, a total of 65 asks for page 4, while a total of 60 or less ends paging.
            return LoadResult.Page(list, null, if (end < total) page + 1 else null)
        }
        // A failed response becomes a load error carrying the server message.
        return LoadResult.Error(Throwable(bean.msg))
    }
}
